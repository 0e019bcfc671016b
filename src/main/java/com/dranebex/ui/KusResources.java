package com.dranebex.ui;

/**
 * The chat UI's resources by kind, for its view bindings: the ids of the app's R.
 */
public final class KusResources {
    private KusResources() {
    }

    public static final class layout {
        public static final int kus_activity_main = R.layout.kus_activity_main;
        public static final int kus_fragment_disabled = R.layout.kus_fragment_disabled;
        public static final int kus_fragment_error = R.layout.kus_fragment_error;
    }

    public static final class ViewIds {
        public static final int chat_disabled = R.id.chat_disabled;
        public static final int error_description = R.id.error_description;
        public static final int error_image = R.id.error_image;
        public static final int error_title = R.id.error_title;
        public static final int kus_bottom_navigation_view = R.id.kus_bottom_navigation_view;
        public static final int nav_host_fragment_container = R.id.nav_host_fragment_container;
        public static final int no_network_view = R.id.no_network_view;
        public static final int retry_conversation = R.id.retry_conversation;
        public static final int toolbar = R.id.toolbar;
    }

    public static final class string {
    }

    public static final class style {
    }
}
