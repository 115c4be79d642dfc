/*
 * Subclasses supply the title, the result page, the event prefix, a blocking scan and a record
 * hook. initData wires the views and runs scan on a new thread, adding its rows on the UI thread.
 * rows backs the adapter, the delete button's total and the delete flow, and it changes only on
 * the UI thread.
 */
package com.melnetec.superclean.activity.bigfile

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.android.library_common.util_common.ToastUtil
import com.melnetec.superclean.R
import com.melnetec.superclean.activity.result.ResultActivity
import com.melnetec.superclean.base.BaseActivity
import com.melnetec.superclean.base.BaseRecyAdapter
import com.melnetec.superclean.base.BaseViewHolder
import com.melnetec.superclean.utils.DialogUtils
import com.melnetec.superclean.utils.UmengEventReporter
import com.melnetec.superclean.utils.VipUtil
import java.io.File

/**
 * List screen of the big-file and APK managers: scans off the UI thread, lists the rows (a header
 * above the first row of each group), deletes the ticked files after confirmation, stores the freed
 * size and ends on the result page. If some files could not be deleted it stays and says so.
 */
abstract class FileManagerActivity : BaseActivity() {

    /**
     * group names the header a row falls under. A row with a null group gets no header, and rows
     * of one group must be adjacent for that group to show a single header.
     */
    class Row(val path: String, val name: String, val desc: String, val size: Long, val icon: Int, val group: String? = null) {
        /**
         * The tick state lives on the row, so it survives view recycling and scrolling.
         */
        var checked = false
    }

    private val rows = ArrayList<Row>()
    private lateinit var tvDelete: TextView
    private lateinit var adapter: BaseRecyAdapter<Row>

    protected abstract val titleRes: Int
    protected abstract val resultType: Int
    /** Statistics prefix: "<event>_page" on show, "<event>_click" on a confirmed delete. */
    protected abstract val event: String

    /** Blocking; runs on a worker thread. */
    protected abstract fun scan(): List<Row>
    protected abstract fun record(size: Long)

    /**
     * The default dialog takes only the sure callback and an empty cancel; overrides also receive
     * the selection and its total to build their message.
     */
    protected open fun confirm(selected: List<Row>, size: Long, onSure: () -> Unit) =
        DialogUtils.showFileDelTips2(this, onSure) {}

    /**
     * Returns whether the file is gone. false marks the row as not deleted and keeps it in the
     * list.
     */
    protected open fun delete(row: Row) = File(row.path).delete()

    override fun getLayoutId() = R.layout.act_file_manager

    private fun <T : View> find(id: Int) = findViewById<T>(id)!!

    override fun initData() {
        UmengEventReporter.onEvent(event + "_page")
        find<TextView>(R.id.tv_title).setText(titleRes)
        find<View>(R.id.iv_back).setOnClickListener { finish() }
        tvDelete = find(R.id.tv_delete)
        tvDelete.setOnClickListener { onDeleteClick() }
        adapter = object : BaseRecyAdapter<Row>(this, rows) {
            override fun getItemLayout(parent: ViewGroup, viewType: Int) = R.layout.item_file_manager

            override fun bindItem(holder: BaseViewHolder, row: Row, position: Int) {
                // The header shows when the row starts a group: groups zip, zip, video give
                // headers at positions 0 and 2.
                val header = row.group?.takeIf { position == 0 || rows[position - 1].group != it }
                holder.getView<TextView>(R.id.tv_group).visibility = if (header == null) View.GONE else View.VISIBLE
                // The header total sums every row of that group, ticked or not, and shrinks as
                // deleted rows are removed.
                header?.let { holder.setText(R.id.tv_group, it + "  " + VipUtil.formatSize(mContext, rows.filter { r -> r.group == it }.sumOf { r -> r.size })) }
                holder.setImageResource(R.id.iv_icon, row.icon)
                holder.setText(R.id.tv_name, row.name)
                holder.setText(R.id.tv_desc, row.desc)
                holder.setText(R.id.tv_size, VipUtil.formatSize(mContext, row.size))
                holder.setChecked(R.id.check_box, row.checked)
                holder.getView<CheckBox>(R.id.check_box).setOnCheckedChangeListener { _, checked ->
                    row.checked = checked
                    showSelected()
                }
            }
        }
        find<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        Thread {
            val found = scan()
            runOnUiThread {
                rows.addAll(found)
                find<View>(R.id.loading_progress).visibility = View.GONE
                showList()
            }
        }.start()
    }

    private fun showList() {
        find<View>(R.id.tv_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
        showSelected()
    }

    private fun showSelected() {
        // Sums the sizes of the ticked rows. With nothing ticked the button reads just 删除.
        val size = rows.filter { it.checked }.sumOf { it.size }
        tvDelete.text = if (size > 0) "删除" + VipUtil.formatSize(this, size) else "删除"
    }

    private fun onDeleteClick() {
        val selected = rows.filter { it.checked }
        when {
            // The empty list is checked first, so the user is told everything is cleared rather
            // than asked to tick a file.
            rows.isEmpty() -> ToastUtil.show(this, "文件已清空")
            selected.isEmpty() -> ToastUtil.show(this, "请勾选要删除的文件")
            else -> confirm(selected, selected.sumOf { it.size }) {
                UmengEventReporter.onEvent(event + "_click")
                deleteSelected(selected)
            }
        }
    }

    private fun deleteSelected(selected: List<Row>) {
        // Each ticked row is tried once, and its delete result decides whether it counts as freed.
        val deleted = selected.filter { delete(it) }
        val freed = deleted.sumOf { it.size }
        // Only bytes actually freed are recorded. Ticking files of 100 MB and 50 MB, where the 50
        // MB one fails, records 100 MB.
        if (freed > 0) record(freed)
        rows.removeAll(deleted)
        // If any delete fails, the screen stays, shows the remaining rows and explains; only a
        // full success moves on to the result page.
        if (deleted.size < selected.size) {
            showList()
            DialogUtils.showBigFileDelTips(this)
        } else {
            ResultActivity.start(this, resultType, true)
            finish()
        }
    }
}
