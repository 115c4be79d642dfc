package cn.thinkingdata.android;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name = 2131297832;
        public static final int thinking_analytics_tag_view_id = 2131297833;
        public static final int thinking_analytics_tag_view_ignored = 2131297834;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 2131297835;
        public static final int thinking_analytics_tag_view_properties = 2131297836;
        public static final int thinking_analytics_tag_view_value = 2131297837;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755049;

        private string() {
        }
    }
}
