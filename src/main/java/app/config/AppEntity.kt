package app.config

import base.BaseEntity

/**
 * 配置文件 app 字段
 */
data class AppEntity(
    /**
     * 客服邮箱
     */
    val email: String,
    /**
     * 客服
     */
    val customerService: String
): BaseEntity()
