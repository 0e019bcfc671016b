package com.dranebex.ui;

/**
 * The chat UI's resources by kind, for its view bindings: the ids of the app's R.
 */
public final class KusResources {
    private KusResources() {
    }

    public static final class layout {
        public static final int kus_activity_main = R.layout.kus_activity_main;
        public static final int kus_bottomsheet_csat_confirmation = R.layout.kus_bottomsheet_csat_confirmation;
        public static final int kus_bottomsheet_csat_response = R.layout.kus_bottomsheet_csat_response;
        public static final int kus_bottomsheet_end_chat = R.layout.kus_bottomsheet_end_chat;
        public static final int kus_bottomsheet_mll = R.layout.kus_bottomsheet_mll;
        public static final int kus_fragment_article = R.layout.kus_fragment_article;
        public static final int kus_fragment_chat = R.layout.kus_fragment_chat;
        public static final int kus_fragment_chat_history = R.layout.kus_fragment_chat_history;
        public static final int kus_fragment_disabled = R.layout.kus_fragment_disabled;
        public static final int kus_fragment_error = R.layout.kus_fragment_error;
        public static final int kus_fragment_homepage = R.layout.kus_fragment_homepage;
        public static final int kus_fragment_image_viewer = R.layout.kus_fragment_image_viewer;
        public static final int kus_fragment_kb_root_category = R.layout.kus_fragment_kb_root_category;
        public static final int kus_fragment_kb_search = R.layout.kus_fragment_kb_search;
        public static final int kus_fragment_kb_sub_category = R.layout.kus_fragment_kb_sub_category;
        public static final int kus_item_agent_typing = R.layout.kus_item_agent_typing;
        public static final int kus_item_blank = R.layout.kus_item_blank;
        public static final int kus_item_chat_attachment = R.layout.kus_item_chat_attachment;
        public static final int kus_item_chat_deleted = R.layout.kus_item_chat_deleted;
        public static final int kus_item_chat_ended = R.layout.kus_item_chat_ended;
        public static final int kus_item_chat_event = R.layout.kus_item_chat_event;
        public static final int kus_item_chat_merged = R.layout.kus_item_chat_merged;
        public static final int kus_item_chat_satisfaction_form = R.layout.kus_item_chat_satisfaction_form;
        public static final int kus_item_csat_checkbox_option = R.layout.kus_item_csat_checkbox_option;
        public static final int kus_item_csat_text_question = R.layout.kus_item_csat_text_question;
        public static final int kus_item_kb_article_chat_message = R.layout.kus_item_kb_article_chat_message;
        public static final int kus_item_kb_article_list = R.layout.kus_item_kb_article_list;
        public static final int kus_item_kobject_action = R.layout.kus_item_kobject_action;
        public static final int kus_item_mll = R.layout.kus_item_mll;
        public static final int kus_item_other_chat_message = R.layout.kus_item_other_chat_message;
        public static final int kus_item_rating = R.layout.kus_item_rating;
        public static final int kus_item_self_chat_message = R.layout.kus_item_self_chat_message;
    }

    public static final class ViewIds {
        public static final int action_description = R.id.action_description;
        public static final int action_image = R.id.action_image;
        public static final int action_title = R.id.action_title;
        public static final int agent_avatar = R.id.agent_avatar;
        public static final int appbar = R.id.appbar;
        public static final int appbarLayout = R.id.appbarLayout;
        public static final int article_webview = R.id.article_webview;
        public static final int attachment_layout = R.id.attachment_layout;
        public static final int back = R.id.back;
        public static final int barrier = R.id.barrier;
        public static final int bottom_view = R.id.bottom_view;
        public static final int btn_change_feedback = R.id.btn_change_feedback;
        public static final int btn_new_conversation = R.id.btn_new_conversation;
        public static final int btn_open_conversation = R.id.btn_open_conversation;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_attach = R.id.btn_attach;
        public static final int rv_thumbnails = R.id.rv_thumbnails;
        public static final int cancel = R.id.cancel;
        public static final int chat_disabled = R.id.chat_disabled;
        public static final int chat_end_image_guideline = R.id.chat_end_image_guideline;
        public static final int chat_start_guideline = R.id.chat_start_guideline;
        public static final int checkbox = R.id.checkbox;
        public static final int close = R.id.close;
        public static final int conversation_offline_banner = R.id.conversation_offline_banner;
        public static final int conversationListSwipeRefresh = R.id.conversationListSwipeRefresh;
        public static final int divider = R.id.divider;
        public static final int done_button = R.id.done_button;
        public static final int dot_indicator = R.id.dot_indicator;
        public static final int dranebex_watermark = R.id.dranebex_watermark;
        public static final int empty_chat_view = R.id.empty_chat_view;
        public static final int empty_description = R.id.empty_description;
        public static final int empty_search_view = R.id.empty_search_view;
        public static final int empty_title = R.id.empty_title;
        public static final int end_chat = R.id.end_chat;
        public static final int error_description = R.id.error_description;
        public static final int error_image = R.id.error_image;
        public static final int error_text_view = R.id.error_text_view;
        public static final int error_title = R.id.error_title;
        public static final int et_message = R.id.et_message;
        public static final int feedback = R.id.feedback;
        public static final int footer = R.id.footer;
        public static final int footer_left_image = R.id.footer_left_image;
        public static final int footer_text = R.id.footer_text;
        public static final int greeting = R.id.greeting;
        public static final int image_attachment = R.id.image_attachment;
        public static final int image_view = R.id.image_view;
        public static final int imageAttachmentLayout = R.id.imageAttachmentLayout;
        public static final int input_layout = R.id.input_layout;
        public static final int item_text = R.id.item_text;
        public static final int iv_attachment_type = R.id.iv_attachment_type;
        public static final int iv_rating_1 = R.id.iv_rating_1;
        public static final int iv_rating_2 = R.id.iv_rating_2;
        public static final int iv_rating_3 = R.id.iv_rating_3;
        public static final int iv_rating_4 = R.id.iv_rating_4;
        public static final int iv_rating_5 = R.id.iv_rating_5;
        public static final int ivClose = R.id.ivClose;
        public static final int kus_bottom_navigation_view = R.id.kus_bottom_navigation_view;
        public static final int kus_typing_avatar = R.id.kus_typing_avatar;
        public static final int landscapeToolbar = R.id.landscapeToolbar;
        public static final int left_line = R.id.left_line;
        public static final int loading_spinner = R.id.loading_spinner;
        public static final int min = R.id.min;
        public static final int motionToolbar = R.id.motionToolbar;
        public static final int nav_host_fragment_container = R.id.nav_host_fragment_container;
        public static final int no_network_view = R.id.no_network_view;
        public static final int offline_banner = R.id.offline_banner;
        public static final int offline_image = R.id.offline_image;
        public static final int prompt = R.id.prompt;
        public static final int rating_layout = R.id.rating_layout;
        public static final int retry_conversation = R.id.retry_conversation;
        public static final int right_icon = R.id.right_icon;
        public static final int right_line = R.id.right_line;
        public static final int rv_articles = R.id.rv_articles;
        public static final int rv_chat = R.id.rv_chat;
        public static final int rv_conversation = R.id.rv_conversation;
        public static final int rv_kb_categories = R.id.rv_kb_categories;
        public static final int rv_mll = R.id.rv_mll;
        public static final int rv_questions = R.id.rv_questions;
        public static final int rv_search_articles = R.id.rv_search_articles;
        public static final int rv_sub_categories = R.id.rv_sub_categories;
        public static final int scroll_container = R.id.scroll_container;
        public static final int search_articles_view = R.id.search_articles_view;
        public static final int search_bar = R.id.search_bar;
        public static final int search_button = R.id.search_button;
        public static final int search_toolbar = R.id.search_toolbar;
        public static final int sub_title = R.id.sub_title;
        public static final int submit = R.id.submit;
        public static final int team_avatar = R.id.team_avatar;
        public static final int text_ai_generated = R.id.text_ai_generated;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_attachment_name_other = R.id.tv_attachment_name_other;
        public static final int tv_attachment_name_self = R.id.tv_attachment_name_self;
        public static final int tv_chat_deleted_message = R.id.tv_chat_deleted_message;
        public static final int tv_chat_ended_message = R.id.tv_chat_ended_message;
        public static final int tv_chat_merged_message = R.id.tv_chat_merged_message;
        public static final int tv_error_message = R.id.tv_error_message;
        public static final int tv_high_label = R.id.tv_high_label;
        public static final int tv_introduction = R.id.tv_introduction;
        public static final int tv_low_label = R.id.tv_low_label;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_message_self = R.id.tv_message_self;
        public static final int tv_rating_prompt = R.id.tv_rating_prompt;
        public static final int tv_timestamp = R.id.tv_timestamp;
        public static final int viewpager = R.id.viewpager;
        public static final int waiting = R.id.waiting;
    }

    public static final class string {
        public static final int kus_end_chat = R.string.kus_end_chat;
    }

    public static final class style {
        public static final int KusAppTheme_BottomSheetDialog = R.style.KusAppTheme_BottomSheetDialog;
    }
}
