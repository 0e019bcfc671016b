/*
 * Holds int identifier constants grouped by kind into final, non-instantiable nested classes for
 * views, strings, styles, attribute sets, attributes, colors, dimensions, drawables, fonts,
 * layouts, a transition, animators and an array. The nesting follows the platform's own android.R,
 * which the attribute-set arrays reference directly. Most values are compile-time constants
 * written inline. Each nested class also keeps a second group of blank finals that its own static
 * block fills in the first time that class is initialized. The only runtime-built data are the int
 * arrays in styleable, paired with index constants that must match each array's element order.
 */
package com.valrenix.payments;

/**
 * Acts only as a namespace: it declares no fields of its own, and every constant lives in a static
 * nested class. Initializing a nested class such as ViewIds does not initialize this outer class,
 * and since it has no static state, nothing here runs at all.
 */
public final class ResourceIds {

    /**
     * The private constructor, together with final, rules out both instances and subclasses, so
     * the class can only be used through its nested classes' static members.
     */
    private ResourceIds() {
    }

    /**
     * View identifiers come in two groups that behave differently under the Java rules. The first
     * group is initialized inline, so each one is a constant variable. The second group is
     * declared blank and assigned in the static block below. The first read of any blank one
     * triggers ViewIds initialization, and that runs every assignment in the block at once.
     */
    public static final class ViewIds {
        /**
         * These inline values are constant variables, so javac copies each number into every class
         * that reads it instead of loading it at run time. Changing one here therefore has no
         * effect on already-compiled callers until they are recompiled. In return, these fields
         * can serve as switch case labels and annotation element values.
         */
        public static final int LinearLayout_buttons = 2131361798;
        /**
         * Identifiers are case-sensitive. LinearLayout_instructions,
         * LinearLayout_instructions_home and the lowercase linearLayout_instructions further down
         * are three separate fields with three different values, so a reference must match the
         * exact capitalization.
         */
        public static final int LinearLayout_instructions = 2131361799;
        public static final int LinearLayout_instructions_home = 2131361800;
        /**
         * The spelling Linearlayout_card_number, with a lowercase l after Linear, is the field's
         * real name. A reference written with the capitalization of its neighbours will not
         * compile.
         */
        public static final int Linearlayout_card_number = 2131361801;
        /**
         * Seven numbered ..._instruction1_home through ..._instruction7_home view constants, one
         * per step. The string class has a matching ..._instructionN_home entry for each, but a
         * view constant and a string constant with similar names are never interchangeable,
         * because they come from different nested classes and hold unrelated values.
         */
        public static final int banco_popular_instruction1_home = 2131361934;
        public static final int banco_popular_instruction2_home = 2131361935;
        public static final int banco_popular_instruction3_home = 2131361936;
        public static final int banco_popular_instruction4_home = 2131361937;
        public static final int banco_popular_instruction5_home = 2131361938;
        public static final int banco_popular_instruction6_home = 2131361939;
        public static final int banco_popular_instruction7_home = 2131361940;
        /**
         * bands_view is its own constant. It is unrelated by value to view_card_band and the
         * view_card_mini_band series declared later in this group.
         */
        public static final int bands_view = 2131361941;
        public static final int buttons_container = 2131362004;
        /**
         * ConstraintLayout_cards starts with a capital C, unlike every constraintLayout_ field
         * after it. It is a distinct field with its own value.
         */
        public static final int ConstraintLayout_cards = 2131361796;
        public static final int constraintLayout_back_card_preview = 2131362159;
        public static final int constraintLayout_card_container = 2131362160;
        /**
         * constraintLayout_code_container_redpay is inline, but the shorter
         * constraintLayout_code_container is a blank final assigned in the static block. Only the
         * suffixed one can be used as a case label.
         */
        public static final int constraintLayout_code_container_redpay = 2131362162;
        public static final int constraintLayout_front_card_preview = 2131362163;
        public static final int constraintLayout_front_card_preview_amex = 2131362164;
        public static final int constraintLayout_instructions = 2131362165;
        public static final int constraintLayout_root = 2131362166;
        public static final int constraintLayout_toolbar = 2131362167;
        public static final int container_installments = 2131362169;
        /**
         * The imageView_ constants in this run are inline. Other imageView_ fields, such as
         * imageView_card_number, imageView_close and imageView_logo, are blank finals in the later
         * group, so the two groups do not line up by prefix.
         */
        public static final int imageView_check = 2131362344;
        public static final int imageView_code_QR = 2131362346;
        public static final int imageView_codi_logo = 2131362347;
        public static final int imageView_front_card_sim = 2131362348;
        public static final int imageView_info_not_installed = 2131362350;
        /**
         * imageView_otp_toolbar_title here and the blank final textView_otp_toolbar_title below
         * are separate constants with different values. Code must pick the one whose prefix
         * matches the kind of view it looks up.
         */
        public static final int imageView_otp_toolbar_title = 2131362352;
        public static final int imageView_spei_logo = 2131362355;
        public static final int layout_information_code = 2131362428;
        public static final int layout_pin_code = 2131362430;
        public static final int layout_separator = 2131362431;
        public static final int layout_terms_and_conditions = 2131362432;
        /**
         * The linearLayout_ fields here are inline constants, while linearLayout_card_type,
         * linearLayout_dynamic_container, linearLayout_benefit_type and the two
         * linearLayout_stack_ fields live in the blank group.
         */
        public static final int linearLayout_code = 2131362446;
        public static final int linearLayout_code_container_arcus = 2131362447;
        public static final int linearLayout_instructions = 2131362449;
        public static final int otpCodeView = 2131362589;
        public static final int outer_linear_layout = 2131362590;
        public static final int progressBar = 2131362617;
        public static final int scrollView = 2131362741;
        public static final int scrollView_card_steps = 2131362743;
        public static final int spinner_text = 2131362806;
        /**
         * nestedScrollView_form sits out of alphabetical order among the textView_ fields.
         * Declaration order has no effect on a field's value or on how it is read.
         */
        public static final int nestedScrollView_form = 2131362547;
        /**
         * The textView_ constants from here down to textView_toast_message are inline. Many other
         * textView_ names, including textView_title, textView_message and all textView_code_
         * variants, are blank finals, so switch statements may mix only the inline ones.
         */
        public static final int textView_benefit_type = 2131362932;
        public static final int textView_card_title_name = 2131362943;
        public static final int textView_code_container_title = 2131362947;
        public static final int textView_code_title = 2131362954;
        public static final int textView_code_title_comercio = 2131362955;
        public static final int textView_cvu_title = 2131362957;
        public static final int textView_description_remaining_time = 2131362958;
        public static final int textView_first_instruction = 2131362960;
        public static final int textView_fourth_instruction = 2131362961;
        /**
         * The numbered textView_instruction_1 to textView_instruction_4 and the worded
         * textView_first_instruction to textView_fourth_instruction are two independent sets. The
         * _info_not_installed variants of 1 and 2 are a third pair.
         */
        public static final int textView_instruction_1 = 2131362962;
        public static final int textView_instruction_1_info_not_installed = 2131362963;
        public static final int textView_instruction_2 = 2131362964;
        public static final int textView_instruction_2_info_not_installed = 2131362965;
        public static final int textView_instruction_3 = 2131362966;
        public static final int textView_instruction_4 = 2131362967;
        public static final int textView_instructions_home = 2131362969;
        public static final int textView_loader_subtitle = 2131362970;
        public static final int textView_nupay_bottom_info = 2131362974;
        public static final int textView_otp_screen_title = 2131362978;
        public static final int textView_second_instruction = 2131362984;
        public static final int textView_separator = 2131362986;
        public static final int textView_separator_redpay = 2131362987;
        public static final int textView_spei_title = 2131362989;
        public static final int textView_third_instruction = 2131362992;
        public static final int textView_title_info_not_installed = 2131362995;
        public static final int textView_title_instructions = 2131362996;
        public static final int textView_toast_message = 2131362997;
        public static final int text_dropdown = 2131363004;
        public static final int toolbar_separator = 2131363025;
        public static final int view_buttons_separator = 2131363083;
        /**
         * view_card_band, view_card_mini_band and view_card_mini_band2 to view_card_mini_band5 are
         * six separate inline constants. The unsuffixed mini band has no numeric suffix, so
         * iterating by building names such as ...band1 will not find it.
         */
        public static final int view_card_band = 2131363084;
        public static final int view_card_mini_band = 2131363085;
        public static final int view_card_mini_band2 = 2131363086;
        public static final int view_card_mini_band3 = 2131363087;
        public static final int view_card_mini_band4 = 2131363088;
        public static final int view_card_mini_band5 = 2131363089;
        public static final int view_container = 2131363090;
        public static final int view_container_state = 2131363091;
        public static final int view_separator = 2131363093;
        public static final int view_separator_bottom = 2131363094;
        public static final int view_text_left_separator = 2131363095;
        public static final int view_text_right_separator = 2131363096;
        public static final int webview_toolbar = 2131363110;

        /**
         * From here on the fields are blank finals, not constant variables, so their values are
         * read from ViewIds at run time after its static block has run. They cannot appear as case
         * labels or annotation values. A changed assignment reaches callers without recompiling
         * them. Each one must be assigned exactly once in the static block, or compilation fails.
         */
        public static final int imageView_card_number;
        public static final int linearLayout_card_type;
        public static final int switch_cardType;
        public static final int switch_tooltip;
        public static final int textView_card_holder_title;
        public static final int textView_card_holder;
        public static final int textView_card_number_preview;
        public static final int textView_card_expiration_date_title;
        public static final int textView_card_expiration_date;
        public static final int textView_title_card_type;
        /**
         * textView_expiration_date_error and textView_verification_code_error are the per-field
         * error views. They pair with the textField_expiration_date and
         * textField_verification_code inputs declared just below.
         */
        public static final int textView_expiration_date_error;
        public static final int textView_verification_code_error;

        /**
         * Card entry fields and the form's submit button. Like the rest of this group, they must
         * each receive a value in the static block, where these five are assigned consecutively.
         */
        public static final int textField_number;
        public static final int textField_expiration_date;
        public static final int textField_verification_code;
        public static final int checkBox_save_card;
        public static final int button_complete_form;

        /**
         * One copy-button constant per payment method's code screen, plus the container used by
         * the dynamic layout. Several are paired with textView_code_ variants later in the group.
         * For example, button_copy_code_pago_facil and textView_code_pago_facil are distinct
         * fields.
         */
        public static final int button_copy_code;
        public static final int button_copy_code_merchant;
        public static final int button_spei_copy_code;
        public static final int button_transferencia_copy_code;
        public static final int button_copy_code_pago_facil;
        public static final int button_boleto_copy_code;
        public static final int button_copy_code_rapi_pago;
        public static final int button_copy_code_punto_xpress;
        public static final int button_copy_code_sencillito;
        public static final int linearLayout_dynamic_container;

        /**
         * Personal-data inputs and choosers: text fields for name, address and document, and
         * spinners for country, document type, installments and gender. textView_amount and
         * button_intent_nubank are also declared in this cluster.
         */
        public static final int textField_name;
        public static final int textField_last_name;
        public static final int textField_email;
        public static final int textField_address;
        public static final int textField_city;
        public static final int textField_zip_code;
        public static final int textField_state;
        public static final int spinner_country;
        public static final int spinner_document_type;
        public static final int textField_user_document;
        public static final int textView_amount;
        public static final int spinner_installments;
        public static final int button_intent_nubank;
        public static final int spinner_gender;

        /**
         * The remaining blank-final view identifiers. Declaration order here is unrelated to
         * assignment order in the static block, which is harmless because each assignment is a
         * literal and none reads another field.
         */
        public static final int textView_card_code_front;
        public static final int textView_card_code_amex;
        public static final int imageView_payment_method;
        public static final int button_copy_code_banco_popular;
        public static final int imageView_redPay;
        public static final int textView_code_redPay;
        public static final int imageView_close;
        public static final int textView_code_arcus;
        public static final int layout_body;
        public static final int button_pix_copy_code;
        public static final int linearLayout_stack_first_editText;
        public static final int linearLayout_stack_second_editText;
        public static final int linear_layout_view;
        public static final int layout_header;
        public static final int layout_bottom;
        public static final int scrollView_InstallmentListContainer;
        public static final int customWebView_container;
        public static final int textView_card_code;
        public static final int loader_container;
        /**
         * This is the unsuffixed code container. Despite the shared prefix, it is separate from
         * the inline constraintLayout_code_container_redpay, and its value is assigned first in
         * the static block.
         */
        public static final int constraintLayout_code_container;
        public static final int layout_document_info_card;
        public static final int layout_phone_information;
        public static final int cardDataStackView;
        public static final int switch_benefit_type;
        public static final int linearLayout_benefit_type;
        public static final int imageView_card_brand;
        public static final int textView_card_number;
        /**
         * spinner_installments_cvv and spinner_installments_step are distinct from
         * spinner_installments in the earlier cluster. All three are blank finals with separate
         * values.
         */
        public static final int spinner_installments_cvv;
        public static final int imageView_back;
        public static final int editText_input_json;
        public static final int viewSeparator_stack_editText;
        public static final int button_error;
        public static final int button_finalize;
        public static final int button_success;
        public static final int button_done;
        public static final int button_paste_json;
        public static final int button_previous_step;
        public static final int button_next_step;
        public static final int button_complete_otp;
        public static final int textView_pin_code;
        public static final int textView_spei_code;
        public static final int imageView_logo;
        public static final int imageView_icon;
        public static final int textView_code_merchant;
        public static final int button_copy_cvu;
        public static final int textView_nupay_info;
        public static final int switch_tooltip_benefit_type;
        public static final int textView_subtitle;
        public static final int textView_code_banco_popular;
        public static final int spinner_installments_step;
        public static final int textView_code_pago_facil;
        public static final int textView_code_punto_xpress;
        public static final int textView_code_sencillito;
        public static final int textView_code_rapi_pago;
        public static final int textView_message;
        public static final int textView_card_installment_toolbar_title;
        public static final int textView_instructions;
        public static final int textView_loader_title;
        public static final int spinner_bank;
        public static final int shimmer_installments;
        /**
         * textView_code is its own field. It is not a base for the textView_code_arcus,
         * textView_code_merchant and similar suffixed fields, each of which holds an unrelated
         * value.
         */
        public static final int textView_code;
        public static final int textView_cvu;
        public static final int textView_name;
        public static final int textView_otp_screen_body;
        public static final int textView_otp_screen_remaining_time;
        public static final int textView_otp_toolbar_title;
        public static final int textView_payment_type;
        public static final int textView_red;
        public static final int textView_remaining_time;
        public static final int textView_secure_payment;
        public static final int textView_terms_cond;
        /**
         * textView_title and textView_toolbarTitle are blank, while textView_title_instructions
         * and textView_title_info_not_installed are inline. Name similarity says nothing about
         * which group a field is in.
         */
        public static final int textView_title;
        public static final int textView_toolbarTitle;
        public static final int textView_voucher_copy;
        public static final int view_underline_instructions;
        public static final int view_underline_redPay;

        static {
            // Runs once, when ViewIds is first actively used, for example on the first read of any
            // blank final. It assigns all the fields of that group in sequence. Because every
            // right-hand side is a literal, the order of statements does not matter. A new blank
            // final added above needs a matching line here, or javac reports it as possibly
            // unassigned.
            constraintLayout_code_container = 2131362161;
            imageView_card_number = 2131362343;
            linearLayout_card_type = 2131362445;
            switch_cardType = 2131362888;
            switch_tooltip = 2131362889;
            textView_card_holder_title = 2131362939;
            textView_card_holder = 2131362938;
            textView_card_number_preview = 2131362942;
            textView_card_expiration_date_title = 2131362937;
            textView_card_expiration_date = 2131362936;
            textView_title_card_type = 2131362994;
            textView_expiration_date_error = 2131362959;
            textView_verification_code_error = 2131362999;
            // The card-form input group is assigned here. Changing a number in this block changes
            // what every caller reads from the next run on, with no recompilation of the callers.
            textField_number = 2131362920;
            textField_expiration_date = 2131362917;
            textField_verification_code = 2131362923;
            checkBox_save_card = 2131362039;
            button_complete_form = 2131361979;
            button_copy_code = 2131361981;
            button_copy_code_merchant = 2131361983;
            button_spei_copy_code = 2131361999;
            button_transferencia_copy_code = 2131362001;
            button_copy_code_pago_facil = 2131361984;
            button_boleto_copy_code = 2131361978;
            button_copy_code_rapi_pago = 2131361986;
            button_copy_code_punto_xpress = 2131361985;
            button_copy_code_sencillito = 2131361987;
            linearLayout_dynamic_container = 2131362448;
            textField_name = 2131362919;
            textField_last_name = 2131362918;
            textField_email = 2131362916;
            textField_address = 2131362914;
            textField_city = 2131362915;
            textField_zip_code = 2131362924;
            textField_state = 2131362921;
            spinner_country = 2131362800;
            spinner_document_type = 2131362801;
            textField_user_document = 2131362922;
            textView_amount = 2131362931;
            spinner_installments = 2131362803;
            button_intent_nubank = 2131361992;
            spinner_gender = 2131362802;
            textView_card_code_front = 2131362935;
            textView_card_code_amex = 2131362934;
            imageView_payment_method = 2131362353;
            button_copy_code_banco_popular = 2131361982;
            imageView_redPay = 2131362354;
            textView_code_redPay = 2131362952;
            imageView_close = 2131362345;
            textView_code_arcus = 2131362945;
            layout_body = 2131362424;
            button_pix_copy_code = 2131361997;
            linearLayout_stack_first_editText = 2131362450;
            linearLayout_stack_second_editText = 2131362451;
            linear_layout_view = 2131362452;
            layout_header = 2131362427;
            layout_bottom = 2131362425;
            scrollView_InstallmentListContainer = 2131362742;
            customWebView_container = 2131362186;
            textView_card_code = 2131362933;
            loader_container = 2131362455;
            layout_document_info_card = 2131362426;
            layout_phone_information = 2131362429;
            cardDataStackView = 2131362016;
            switch_benefit_type = 2131362887;
            linearLayout_benefit_type = 2131362444;
            imageView_card_brand = 2131362342;
            textView_card_number = 2131362941;
            spinner_installments_cvv = 2131362804;
            imageView_back = 2131362341;
            editText_input_json = 2131362238;
            viewSeparator_stack_editText = 2131363082;
            // The step and result buttons are assigned together here. button_next_step and
            // button_previous_step are separate fields, as are button_done, button_finalize,
            // button_success and button_error.
            button_error = 2131361990;
            button_finalize = 2131361991;
            button_success = 2131362000;
            button_done = 2131361989;
            button_paste_json = 2131361996;
            button_previous_step = 2131361998;
            button_next_step = 2131361993;
            button_complete_otp = 2131361980;
            textView_pin_code = 2131362981;
            textView_spei_code = 2131362988;
            imageView_logo = 2131362351;
            imageView_icon = 2131362349;
            textView_code_merchant = 2131362948;
            button_copy_cvu = 2131361988;
            textView_nupay_info = 2131362975;
            switch_tooltip_benefit_type = 2131362890;
            textView_subtitle = 2131362990;
            textView_code_banco_popular = 2131362946;
            spinner_installments_step = 2131362805;
            textView_code_pago_facil = 2131362949;
            textView_code_punto_xpress = 2131362950;
            textView_code_sencillito = 2131362953;
            textView_code_rapi_pago = 2131362951;
            textView_message = 2131362972;
            textView_card_installment_toolbar_title = 2131362940;
            textView_instructions = 2131362968;
            textView_loader_title = 2131362971;
            spinner_bank = 2131362799;
            shimmer_installments = 2131362771;
            textView_code = 2131362944;
            textView_cvu = 2131362956;
            textView_name = 2131362973;
            textView_otp_screen_body = 2131362976;
            textView_otp_screen_remaining_time = 2131362977;
            textView_otp_toolbar_title = 2131362979;
            textView_payment_type = 2131362980;
            textView_red = 2131362982;
            textView_remaining_time = 2131362983;
            textView_secure_payment = 2131362985;
            textView_terms_cond = 2131362991;
            textView_title = 2131362993;
            textView_toolbarTitle = 2131362998;
            textView_voucher_copy = 2131363000;
            view_underline_instructions = 2131363103;
            view_underline_redPay = 2131363104;
        }

        /**
         * The private constructor keeps ViewIds purely static. No instance of it can exist.
         */
        private ViewIds() {
        }
    }

    /**
     * String identifiers. The class name is lowercase, as in android.R. Like ViewIds, it has an
     * inline group and a blank-final group, and here the two are interleaved near the end of the
     * field list.
     */
    public static final class string {
        /**
         * Inline string constants. They are inlined into callers at compile time, so a changed
         * number only takes effect in classes recompiled after the change.
         */
        public static final int card_complete_button = 2132017245;
        public static final int card_cvv_amex_tooltip = 2132017246;
        public static final int card_cvv_label = 2132017247;
        public static final int card_cvv_placeholder = 2132017248;
        public static final int card_cvv_tooltip = 2132017249;
        public static final int card_error_cvv = 2132017250;
        public static final int card_error_expiration = 2132017251;
        public static final int card_error_number = 2132017252;
        public static final int card_expiration_label = 2132017253;
        public static final int card_expiration_placeholder = 2132017254;
        public static final int card_form_title = 2132017255;
        public static final int card_form_title_image = 2132017256;
        public static final int card_number_label = 2132017257;
        public static final int card_number_placeholder = 2132017258;
        public static final int card_save_checkbox_label = 2132017259;
        public static final int card_type_credit = 2132017261;
        public static final int card_type_debit = 2132017262;
        public static final int card_type_switch_tooltip_message = 2132017263;
        /**
         * The cardholder_ strings cover the label, placeholder and error for the holder's name.
         * cardholder_lastname_label is written without an underscore between last and name.
         */
        public static final int cardholder_error_name = 2132017264;
        public static final int cardholder_lastname_label = 2132017265;
        public static final int cardholder_name_label = 2132017266;
        public static final int cardholder_name_placeholder = 2132017267;
        public static final int document_error_number = 2132017334;
        public static final int document_number_label = 2132017335;
        public static final int document_number_placeholder = 2132017336;
        public static final int document_spinner_placeholder = 2132017337;
        public static final int document_type_label = 2132017338;
        /**
         * Enrollment notification strings. The cancelled, error, expired, pending and success
         * states each have _title, _subTitle and _action entries, while internal_error has only
         * _action. Code that builds a full set per state must handle that one separately.
         */
        public static final int enrollment_form_card_button = 2132017340;
        public static final int enrollment_notification_cancelled_action = 2132017341;
        public static final int enrollment_notification_cancelled_subTitle = 2132017342;
        public static final int enrollment_notification_cancelled_title = 2132017343;
        public static final int enrollment_notification_error_action = 2132017344;
        public static final int enrollment_notification_error_subTitle = 2132017345;
        public static final int enrollment_notification_error_title = 2132017346;
        public static final int enrollment_notification_expired_action = 2132017347;
        public static final int enrollment_notification_expired_subTitle = 2132017348;
        public static final int enrollment_notification_expired_title = 2132017349;
        public static final int enrollment_notification_internal_error_action = 2132017350;
        public static final int enrollment_notification_pending_action = 2132017351;
        public static final int enrollment_notification_pending_subTitle = 2132017352;
        public static final int enrollment_notification_pending_title = 2132017353;
        public static final int enrollment_notification_success_action = 2132017354;
        public static final int enrollment_notification_success_subTitle = 2132017355;
        public static final int enrollment_notification_success_title = 2132017356;
        /**
         * The enrollment_nupay_ entries come in pairs, with the _no_installed variants alongside
         * the plain ones. Each variant is its own constant, so each screen state must pick its
         * strings explicitly.
         */
        public static final int enrollment_nupay_enrollment_button = 2132017357;
        public static final int enrollment_nupay_enrollment_button_no_installed = 2132017358;
        public static final int enrollment_nupay_enrollment_instruction_1_no_installed = 2132017359;
        public static final int enrollment_nupay_enrollment_instruction_2_no_installed = 2132017360;
        public static final int enrollment_nupay_info = 2132017361;
        public static final int enrollment_nupay_info_subtitle = 2132017362;
        public static final int enrollment_nupay_info_title = 2132017363;
        public static final int enrollment_nupay_info_title_no_installed = 2132017364;
        public static final int issuer_label = 2132017398;
        public static final int loader_subtitle = 2132017515;
        public static final int loader_title = 2132017516;
        public static final int payment_alfamart_copy_reference_code = 2132017657;
        /**
         * Numbered instruction strings for one payment method. The _home series runs from 1 to 7,
         * while the _topay series runs from 1 to 3, and an unnumbered _instruction and
         * _instruction_home sit beside them.
         */
        public static final int payment_banco_popular_instruction = 2132017658;
        public static final int payment_banco_popular_instruction1_home = 2132017659;
        public static final int payment_banco_popular_instruction1_topay = 2132017660;
        public static final int payment_banco_popular_instruction2_home = 2132017661;
        public static final int payment_banco_popular_instruction2_topay = 2132017662;
        public static final int payment_banco_popular_instruction3_home = 2132017663;
        public static final int payment_banco_popular_instruction3_topay = 2132017664;
        public static final int payment_banco_popular_instruction4_home = 2132017665;
        public static final int payment_banco_popular_instruction5_home = 2132017666;
        public static final int payment_banco_popular_instruction6_home = 2132017667;
        public static final int payment_banco_popular_instruction7_home = 2132017668;
        public static final int payment_banco_popular_instruction_home = 2132017669;
        public static final int payment_banco_popular_payment_code = 2132017670;
        public static final int payment_bank_transfer_copy_cvu = 2132017671;
        public static final int payment_bank_transfer_cvu_title = 2132017672;
        public static final int payment_bank_transfer_instruction = 2132017673;
        public static final int payment_bank_transfer_instructions_title = 2132017674;
        public static final int payment_bank_transfer_title = 2132017675;
        public static final int payment_boleto = 2132017676;
        public static final int payment_boleto_instructions_step_one = 2132017677;
        public static final int payment_boleto_instructions_step_two = 2132017678;
        public static final int payment_boleto_title_code = 2132017679;
        public static final int payment_card_button_done = 2132017680;
        public static final int payment_card_button_next_step = 2132017681;
        public static final int payment_card_button_previous_step = 2132017682;
        public static final int payment_card_cvv_confirm_button = 2132017683;
        public static final int payment_card_cvv_digits = 2132017684;
        public static final int payment_card_cvv_screen_title_toolbar = 2132017685;
        public static final int payment_card_cvv_screen_toolbar = 2132017686;
        public static final int payment_card_cvv_textfield_hint = 2132017687;
        public static final int payment_card_cvv_textfield_title = 2132017688;
        public static final int payment_card_deployed_personal_information = 2132017822;
        public static final int payment_card_form_card_type = 2132017689;
        public static final int payment_card_form_voucher_copy = 2132017823;
        public static final int payment_card_installment_toolbar_title = 2132017690;
        public static final int payment_cash_arcus_button = 2132017691;
        public static final int payment_cash_arcus_commission = 2132017692;
        public static final int payment_cash_arcus_expires = 2132017693;
        public static final int payment_cash_arcus_instruction1 = 2132017694;
        public static final int payment_cash_arcus_instruction2 = 2132017695;
        public static final int payment_cash_arcus_instruction3 = 2132017696;
        public static final int payment_cash_arcus_instructions = 2132017697;
        public static final int payment_cash_arcus_or = 2132017698;
        public static final int payment_cash_arcus_subtitle = 2132017700;
        public static final int payment_cash_redPay_title_code = 2132017704;
        public static final int payment_codi_first_instruction = 2132017705;
        public static final int payment_codi_instructions_title = 2132017706;
        public static final int payment_codi_second_instruction = 2132017707;
        public static final int payment_codi_third_instruction = 2132017708;
        public static final int payment_codi_title = 2132017709;
        public static final int payment_efecty_code_copy = 2132017710;
        public static final int payment_efecty_code_copy_button = 2132017711;
        public static final int payment_efecty_code_copy_merchant = 2132017712;
        public static final int payment_efecty_instructions = 2132017713;
        public static final int payment_efecty_instructions_1 = 2132017714;
        public static final int payment_efecty_instructions_2 = 2132017715;
        public static final int payment_efecty_instructions_subtitle = 2132017716;
        public static final int payment_error_form_email_format = 2132017717;
        public static final int payment_error_form_last_name = 2132017718;
        public static final int payment_error_form_name = 2132017719;
        public static final int payment_form_address = 2132017720;
        public static final int payment_form_address_error = 2132017721;
        public static final int payment_form_address_hint = 2132017722;
        public static final int payment_form_card_cvv_code_hint = 2132017723;
        public static final int payment_form_card_holder_hint = 2132017724;
        public static final int payment_form_card_personal_informartion = 2132017725;
        public static final int payment_form_city = 2132017726;
        public static final int payment_form_city_error = 2132017727;
        public static final int payment_form_city_hint = 2132017728;
        public static final int payment_form_country = 2132017729;
        public static final int payment_form_country_hint = 2132017730;
        public static final int payment_form_email_hint = 2132017731;
        public static final int payment_form_gender_nonbinary = 2132017734;
        public static final int payment_form_name = 2132017736;
        public static final int payment_form_name_email = 2132017737;
        public static final int payment_form_name_hint = 2132017738;
        public static final int payment_form_name_last_name = 2132017739;
        public static final int payment_form_name_last_name_hint = 2132017740;
        public static final int payment_form_phone = 2132017741;
        public static final int payment_form_phone_error = 2132017742;
        public static final int payment_form_phone_hint = 2132017743;
        public static final int payment_form_pse_info = 2132017744;
        public static final int payment_form_pse_title = 2132017745;
        public static final int payment_form_spinner_gender = 2132017746;
        public static final int payment_form_state_error = 2132017747;
        public static final int payment_form_state_hint = 2132017748;
        public static final int payment_form_step_document_type = 2132017749;
        public static final int payment_form_title = 2132017750;
        public static final int payment_form_zip_code_error = 2132017751;
        public static final int payment_form_zip_code_hint = 2132017752;
        public static final int payment_moment_please = 2132017754;
        public static final int payment_nequi_instruction = 2132017756;
        public static final int payment_nequi_instruction1_topay = 2132017757;
        public static final int payment_nequi_instruction2_topay = 2132017758;
        public static final int payment_nequi_instruction3_topay = 2132017759;
        public static final int payment_nequi_title = 2132017760;
        /**
         * Payment notification strings follow the enrollment pattern: cancelled, error, expired,
         * pending and success have _title, _subTitle and _action, and internal_error has only
         * _action. The pending_authorized title and subtitle, and the continue button string, are
         * blank finals further down.
         */
        public static final int payment_notification_cancelled_action = 2132017761;
        public static final int payment_notification_cancelled_subTitle = 2132017762;
        public static final int payment_notification_cancelled_title = 2132017763;
        public static final int payment_notification_error_action = 2132017764;
        public static final int payment_notification_error_subTitle = 2132017765;
        public static final int payment_notification_error_title = 2132017766;
        public static final int payment_notification_expired_action = 2132017767;
        public static final int payment_notification_expired_subTitle = 2132017768;
        public static final int payment_notification_expired_title = 2132017769;
        public static final int payment_notification_internal_error_action = 2132017770;
        public static final int payment_notification_pending_action = 2132017771;
        public static final int payment_notification_pending_subTitle = 2132017772;
        public static final int payment_notification_pending_title = 2132017773;
        public static final int payment_notification_success_action = 2132017774;
        public static final int payment_notification_success_subTitle = 2132017775;
        public static final int payment_notification_success_title = 2132017776;
        public static final int payment_nupay_bottom_info = 2132017830;
        public static final int payment_nupay_instruction_1 = 2132017833;
        public static final int payment_nupay_instruction_2 = 2132017834;
        public static final int payment_nupay_instruction_3 = 2132017835;
        public static final int payment_nupay_instruction_4 = 2132017836;
        public static final int payment_nupay_instructions_title = 2132017837;
        /**
         * payment_only_letters and payment_only_numbers are plain inline string constants that sit
         * beside the form error strings.
         */
        public static final int payment_only_letters = 2132017778;
        public static final int payment_only_numbers = 2132017779;
        public static final int payment_otp_screen_account_number = 2132017780;
        public static final int payment_otp_screen_continue_button = 2132017782;
        public static final int payment_otp_screen_title = 2132017783;
        public static final int payment_otp_screen_toolbar_title = 2132017784;
        public static final int payment_pago_al_paso = 2132017785;
        public static final int payment_pago_al_paso_instruction_1 = 2132017786;
        /**
         * The per-method _topay instruction series vary in length. Pago-facil and rapipago each
         * have an unnumbered entry plus 1 and 2, punto_xpress has 1 to 3, and sencillito has 1 to
         * 4.
         */
        public static final int payment_pagofacil_instruction1_topay = 2132017787;
        public static final int payment_pagofacil_instruction2_topay = 2132017788;
        public static final int payment_pagofacil_instruction_topay = 2132017789;
        public static final int payment_pix_action_button = 2132017790;
        public static final int payment_pix_action_title = 2132017791;
        public static final int payment_pix_instructions_step_one = 2132017792;
        public static final int payment_pix_instructions_step_three = 2132017793;
        public static final int payment_pix_instructions_step_two = 2132017794;
        public static final int payment_pix_instructions_title = 2132017795;
        public static final int payment_pix_or = 2132017796;
        public static final int payment_pix_subtitle = 2132017798;
        public static final int payment_pix_time_remaining_sub_title = 2132017799;
        public static final int payment_punto_pago_code_title = 2132017800;
        public static final int payment_punto_pago_instruction_1 = 2132017801;
        public static final int payment_punto_pago_instruction_2 = 2132017802;
        public static final int payment_punto_xpress_instruction1_topay = 2132017803;
        public static final int payment_punto_xpress_instruction2_topay = 2132017804;
        public static final int payment_punto_xpress_instruction3_topay = 2132017805;
        public static final int payment_rapipago_instruction1_topay = 2132017806;
        public static final int payment_rapipago_instruction2_topay = 2132017807;
        public static final int payment_rapipago_instruction_topay = 2132017808;
        public static final int payment_sencillito_instruction1_topay = 2132017809;
        public static final int payment_sencillito_instruction2_topay = 2132017810;
        public static final int payment_sencillito_instruction3_topay = 2132017811;
        public static final int payment_sencillito_instruction4_topay = 2132017812;
        public static final int payment_seven_eleven_instruction_1 = 2132017838;
        public static final int payment_seven_eleven_instruction_2 = 2132017839;
        public static final int payment_seven_eleven_instruction_title = 2132017840;
        public static final int payment_seven_eleven_title = 2132017841;
        public static final int payment_seven_eleven_title_name = 2132017842;
        /**
         * The payment_transferencia_30_ strings cover the instructions, the payment label and the
         * code title and subtitle. The _instructions entry is separate from the numbered
         * instruction1 to instruction3.
         */
        public static final int payment_transferencia_30_instruction1 = 2132017814;
        public static final int payment_transferencia_30_instruction2 = 2132017815;
        public static final int payment_transferencia_30_instruction3 = 2132017816;
        public static final int payment_transferencia_30_instructions = 2132017817;
        public static final int payment_transferencia_30_payment = 2132017818;
        public static final int payment_transferencia_30_subtitle_code = 2132017819;
        public static final int payment_transferencia_30_title_code = 2132017820;
        public static final int payment_we_are_connecting = 2132017821;
        public static final int pse_complete_button = 2132017846;
        public static final int spei_copy_button = 2132017874;
        public static final int spei_fifth_instruction = 2132017875;
        public static final int spei_first_instruction = 2132017876;
        public static final int spei_instructions_title = 2132017878;
        public static final int spei_second_instruction = 2132017879;
        public static final int spei_subtitle = 2132017880;
        public static final int spei_third_instruction = 2132017881;
        public static final int spei_title = 2132017882;
        public static final int payment_name_YUNO = 2132017755;
        public static final int benefit_type_title = 2132017201;
        /**
         * Blank finals start here, but payment_copied_code_copy further down is still inline. Each
         * field's group must be checked on its own, since only the inline ones are constant
         * expressions.
         */
        public static final int benefit_type_junaeb;
        public static final int card_form_invalid_month;
        public static final int card_form_invalid_year;
        public static final int payment_separate_enrollment;
        public static final int secure_payment;
        /**
         * The three gender labels are split: payment_form_gender_nonbinary is inline, while
         * payment_form_gender_male and payment_form_gender_female are blank finals. All three are
         * separate from array.gender_list.
         */
        public static final int payment_form_gender_male;
        public static final int required_field_error_message;
        public static final int payment_nupay_info_title;
        public static final int payment_notification_continue_button;
        public static final int spei_fourth_instruction;
        /**
         * The four terms_and_conditions_part_ fields are declared in the order 3, 1, 4, 2.
         * Declaration order has no effect, so code must select each part by its name suffix.
         */
        public static final int terms_and_conditions_part_3;
        public static final int payment_from_button;
        public static final int terms_and_conditions_part_1;
        public static final int payment_card_step_card_number_preview;
        /**
         * This is the one inline constant inside the blank-final run. Unlike its neighbours, it is
         * a constant variable, so it is copied into callers at compile time and may be used as a
         * case label.
         */
        public static final int payment_copied_code_copy = 2132017826;
        public static final int payment_form_installments;
        public static final int payment_pix_remaining_time;
        public static final int terms_and_conditions_part_4;
        /**
         * Here the key ends in lowercase _subtitle, unlike the _subTitle spelling of the other
         * notification strings. References must use this exact casing.
         */
        public static final int payment_notification_pending_authorized_subtitle;
        public static final int payment_otp_screen_body;
        public static final int payment_notification_pending_authorized_title;
        public static final int terms_and_conditions_part_2;
        public static final int payment_click_to_pay_error;
        public static final int payment_nupay_info_1;
        public static final int payment_nupay_info_2;
        public static final int payment_form_gender_female;
        public static final int benefit_type_private;
        /**
         * The four payment_cash_ _red and _title strings are blank finals. The other payment_cash_
         * strings, such as the instructions and the button, are inline, so the same method's
         * strings fall into both groups.
         */
        public static final int payment_cash_arcus_red;
        public static final int payment_cash_arcus_title;
        public static final int payment_cash_redPay_red;
        public static final int payment_cash_redPay_title;

        static {
            // Runs once, on the first active use of string, and assigns each blank final declared
            // above. The order of statements does not matter because each right-hand side is a
            // literal. A newly declared blank field must be assigned here.
            benefit_type_junaeb = 2132017199;
            card_form_invalid_month = 2132017243;
            card_form_invalid_year = 2132017244;
            payment_separate_enrollment = 2132017813;
            secure_payment = 2132017870;
            payment_form_gender_male = 2132017733;
            required_field_error_message = 2132017865;
            payment_nupay_info_title = 2132017777;
            payment_notification_continue_button = 2132017827;
            spei_fourth_instruction = 2132017877;
            terms_and_conditions_part_3 = 2132017925;
            payment_from_button = 2132017753;
            terms_and_conditions_part_1 = 2132017923;
            payment_card_step_card_number_preview = 2132017824;
            payment_form_installments = 2132017735;
            payment_pix_remaining_time = 2132017797;
            terms_and_conditions_part_4 = 2132017926;
            payment_notification_pending_authorized_subtitle = 2132017828;
            payment_otp_screen_body = 2132017781;
            payment_notification_pending_authorized_title = 2132017829;
            terms_and_conditions_part_2 = 2132017924;
            payment_click_to_pay_error = 2132017825;
            payment_nupay_info_1 = 2132017831;
            payment_nupay_info_2 = 2132017832;
            payment_form_gender_female = 2132017732;
            benefit_type_private = 2132017200;
            payment_cash_arcus_red = 2132017699;
            payment_cash_arcus_title = 2132017701;
            payment_cash_redPay_red = 2132017702;
            payment_cash_redPay_title = 2132017703;
        }

        /**
         * The private constructor keeps the class static-only.
         */
        private string() {
        }
    }

    /**
     * Style identifiers. Names join a text-size family with a color and an optional weight.
     * Members of a single family are split between the inline group and the blank group below.
     */
    public static final class style {
        public static final int Button_Normal = 2132083137;
        public static final int Button_Normal_Green = 2132083138;
        public static final int Button_Normal_NeutralB = 2132083139;
        public static final int Button_Normal_NeutralW = 2132083140;
        public static final int Button_Normal_NeutralW_TextGrey4 = 2132083141;
        public static final int Button_Small = 2132083142;
        public static final int Button_Small_NeutralB = 2132083143;
        /**
         * Bold variants appear in two spellings: a Bold suffix with no underscore, as in
         * TextBodyBold, and an _Bold suffix after a color, as in TextBody_NeutralW_Bold. These are
         * distinct constants.
         */
        public static final int TextBody = 2132083455;
        public static final int TextBodyBold = 2132083462;
        public static final int TextBody_Grey5 = 2132083456;
        public static final int TextBody_NeutralW = 2132083459;
        public static final int TextBody_NeutralW_Bold = 2132083460;
        public static final int TextBody_Primary1 = 2132083461;
        public static final int TextH1 = 2132083463;
        public static final int TextH1Bold = 2132083470;
        public static final int TextH1Super = 2132083471;
        public static final int TextH1Super_Grey5 = 2132083472;
        public static final int TextH1Super_NeutralB = 2132083473;
        public static final int TextH1Super_NeutralW = 2132083474;
        public static final int TextH1_Grey5 = 2132083464;
        public static final int TextH1_NeutralB = 2132083465;
        public static final int TextH1_NeutralB_Bold = 2132083466;
        public static final int TextH1_NeutralW = 2132083467;
        public static final int TextH1_Primary4 = 2132083468;
        public static final int TextH1_Primary4_Bold = 2132083469;
        public static final int TextH2 = 2132083475;
        public static final int TextH2Bold = 2132083480;
        public static final int TextH2_Grey5 = 2132083476;
        public static final int TextH2_NeutralB = 2132083477;
        public static final int TextH2_NeutralB_Bold = 2132083478;
        public static final int TextH2_NeutralW = 2132083479;
        public static final int TextH3 = 2132083481;
        public static final int TextH3Bold = 2132083486;
        public static final int TextH3_Grey5 = 2132083482;
        public static final int TextH3_NeutralB = 2132083483;
        public static final int TextH3_NeutralB_Bold = 2132083484;
        public static final int TextH3_NeutralW = 2132083485;
        public static final int TextH4 = 2132083487;
        public static final int TextH4Bold = 2132083492;
        public static final int TextH4_Grey5 = 2132083488;
        public static final int TextH4_NeutralB = 2132083489;
        public static final int TextH4_NeutralB_Bold = 2132083490;
        public static final int TextH4_NeutralW = 2132083491;
        public static final int TextMicro = 2132083493;
        public static final int TextMicro_Grey5 = 2132083494;
        public static final int TextMicro_NeutralW = 2132083496;
        /**
         * Only part of the TextSmall family is inline here: TextSmallBold, _Grey5, _NeutralW,
         * _Primary1 and _Primary1_Bold. The base TextSmall and its _Grey4, _NeutralB and _Primary4
         * variants are blank finals below.
         */
        public static final int TextSmallBold = 2132083509;
        public static final int TextSmall_Grey5 = 2132083500;
        public static final int TextSmall_NeutralW = 2132083503;
        public static final int TextSmall_Primary1 = 2132083506;
        public static final int TextSmall_Primary1_Bold = 2132083507;
        public static final int TextSubTitle = 2132083510;
        public static final int TextSubTitleBold = 2132083520;
        public static final int TextSubTitle_Grey4 = 2132083511;
        public static final int TextSubTitle_Grey5 = 2132083512;
        public static final int TextSubTitle_NeutralW = 2132083516;
        public static final int TextSubTitle_NeutralW_Bold = 2132083517;
        public static final int TextSubTitle_Primary1 = 2132083518;
        public static final int TextSubTitle_Primary1_Bold = 2132083519;
        /**
         * Theme_Transparent and the three Yuno_ and Yuno-prefixed styles are inline constants.
         * YunoSpinner, by contrast, is a blank final in the next group.
         */
        public static final int Theme_Transparent = 2132083629;
        public static final int Yuno_CheckBox = 2132084133;
        public static final int YunoBoldFont = 2132084134;
        public static final int YunoRegularFont = 2132084135;

        /**
         * Blank-final styles. They are read from style at run time once its static block has run,
         * so they cannot serve as case labels, while the inline styles above can.
         */
        public static final int TextBody_NeutralB;
        public static final int TextBody_NeutralB_Bold;
        public static final int TextMicro_NeutralB;
        public static final int TextSmall;
        public static final int TextSmall_Grey4;
        public static final int TextSmall_Grey4_Bold;
        public static final int TextSmall_NeutralB;
        public static final int TextSmall_NeutralB_Bold;
        public static final int TextSmall_NuPay;
        public static final int TextSmall_NuPay_Bold;
        public static final int TextSmall_Primary4;
        /**
         * TextSubTitle_Grey5_Bold is blank even though TextSubTitle_Grey5 is inline. The two are
         * separate values.
         */
        public static final int TextSubTitle_Grey5_Bold;
        public static final int TextSubTitle_NeutralB;
        public static final int TextSubTitle_NeutralB_Bold;
        public static final int YunoSpinner;

        static {
            // Assigns the fifteen blank style fields once, when style is first initialized. Each
            // is a literal assignment, so their order has no effect.
            TextBody_NeutralB = 2132083457;
            TextBody_NeutralB_Bold = 2132083458;
            TextMicro_NeutralB = 2132083495;
            TextSmall = 2132083497;
            TextSmall_Grey4 = 2132083498;
            TextSmall_Grey4_Bold = 2132083499;
            TextSmall_NeutralB = 2132083501;
            TextSmall_NeutralB_Bold = 2132083502;
            TextSmall_NuPay = 2132083504;
            TextSmall_NuPay_Bold = 2132083505;
            TextSmall_Primary4 = 2132083508;
            TextSubTitle_Grey5_Bold = 2132083513;
            TextSubTitle_NeutralB = 2132083514;
            TextSubTitle_NeutralB_Bold = 2132083515;
            YunoSpinner = 2132084136;
        }

        /**
         * The private constructor prevents instances of this constants holder.
         */
        private style() {
        }
    }

    /**
     * Attribute sets, each an int array of attribute identifiers. Each array is paired with index
     * constants named Array_attribute that give the position of that attribute in the array. The
     * positions are hand-written, so they hold only as long as the array's element order stays as
     * written in the static block.
     */
    public static final class styleable {
        /**
         * final fixes only the array reference. The elements themselves stay writable, and every
         * holder of the reference shares one array, so the contents must be treated as read-only
         * or all index constants for it would point at the wrong entries.
         */
        public static final int[] BaseEditText;

        /**
         * The four BaseEditText indices are declared in a different order from their positions:
         * maxLength is 0, inputType is 1, hint is 2 and regexValidator is 3. Only the array's
         * element order decides the numbers.
         */
        public static final int BaseEditText_android_inputType;
        public static final int BaseEditText_hint;
        public static final int BaseEditText_regexValidator;
        public static final int BaseEditText_android_maxLength;

        /**
         * Six attributes. It is the same list as TextFieldItemView, and the same as
         * EditTextItemView plus title.
         */
        public static final int[] CardEditText;

        public static final int CardEditText_android_inputType;
        public static final int CardEditText_errorText;
        public static final int CardEditText_hint;
        public static final int CardEditText_regexValidator;
        public static final int CardEditText_title;
        public static final int CardEditText_android_maxLength;

        /**
         * Two entries made only of local attributes: textChecked at 0 and textUnchecked at 1.
         */
        public static final int[] CustomYunoSwitch;

        public static final int CustomYunoSwitch_textChecked;
        public static final int CustomYunoSwitch_textUnchecked;

        /**
         * Seven attributes. The contents and positions match PhoneInformationView exactly, with
         * hintEditText at 3 and hintSpinner at 4.
         */
        public static final int[] DocumentInformationView;

        public static final int DocumentInformationView_android_inputType;
        public static final int DocumentInformationView_errorText;
        public static final int DocumentInformationView_hintEditText;
        public static final int DocumentInformationView_hintSpinner;
        public static final int DocumentInformationView_regexValidator;
        public static final int DocumentInformationView_title;
        public static final int DocumentInformationView_android_maxLength;

        /**
         * Five attributes. It is CardEditText without title, so errorText, hint and regexValidator
         * hold the same positions as in CardEditText.
         */
        public static final int[] EditTextItemView;

        public static final int EditTextItemView_android_inputType;
        public static final int EditTextItemView_errorText;
        public static final int EditTextItemView_hint;
        public static final int EditTextItemView_regexValidator;
        public static final int EditTextItemView_android_maxLength;

        /**
         * Seven attributes, with the same contents and order as DocumentInformationView.
         */
        public static final int[] PhoneInformationView;

        public static final int PhoneInformationView_android_inputType;
        public static final int PhoneInformationView_errorText;
        public static final int PhoneInformationView_hintEditText;
        public static final int PhoneInformationView_hintSpinner;
        public static final int PhoneInformationView_regexValidator;
        public static final int PhoneInformationView_title;
        public static final int PhoneInformationView_android_maxLength;

        /**
         * A single entry, attr.spinner_title, so its only index is 0.
         */
        public static final int[] SpinnerFieldItemView;

        public static final int SpinnerFieldItemView_spinner_title;

        /**
         * Six attributes, with the same order as CardEditText.
         */
        public static final int[] TextFieldItemView;

        public static final int TextFieldItemView_android_inputType;
        public static final int TextFieldItemView_errorText;
        public static final int TextFieldItemView_hint;
        public static final int TextFieldItemView_regexValidator;
        public static final int TextFieldItemView_title;
        public static final int TextFieldItemView_android_maxLength;

        static {
            // Builds each array, then sets its index constants to match. Platform attributes come
            // first, maxLength then inputType, followed by the local attr values. Inserting an
            // element in the middle of an array means renumbering every later index of that array
            // by hand, or lookups will read the wrong attribute.
            int[] baseEditText = new int[]{
                    android.R.attr.maxLength,
                    android.R.attr.inputType,
                    attr.hint,
                    attr.regexValidator
            };
            // The local variable only stages the array before it is stored in the blank final.
            // Other code only ever sees the field.
            BaseEditText = baseEditText;
            // Worked example: regexValidator is the fourth element, after maxLength, inputType and
            // hint, so BaseEditText_regexValidator is 3.
            BaseEditText_android_maxLength = 0;
            BaseEditText_android_inputType = 1;
            BaseEditText_hint = 2;
            BaseEditText_regexValidator = 3;

            // errorText is inserted at position 2 here. That pushes hint to 3 and regexValidator
            // to 4, one higher than in BaseEditText, so an index for one array must never be used
            // with another.
            int[] cardEditText = new int[]{
                    android.R.attr.maxLength,
                    android.R.attr.inputType,
                    attr.errorText,
                    attr.hint,
                    attr.regexValidator,
                    attr.title
            };
            CardEditText = cardEditText;
            // CardEditText_title is 5 because title is the sixth and last element.
            // CardEditText_errorText is 2, right after the two platform attributes.
            CardEditText_android_maxLength = 0;
            CardEditText_android_inputType = 1;
            CardEditText_errorText = 2;
            CardEditText_hint = 3;
            CardEditText_regexValidator = 4;
            CardEditText_title = 5;

            // It holds no platform attributes, so the local attributes start at index 0.
            int[] customYunoSwitch = new int[]{
                    attr.textChecked,
                    attr.textUnchecked
            };
            CustomYunoSwitch = customYunoSwitch;
            CustomYunoSwitch_textChecked = 0;
            CustomYunoSwitch_textUnchecked = 1;

            // Worked example: maxLength 0, inputType 1, errorText 2, hintEditText 3, hintSpinner
            // 4, regexValidator 5 and title 6. This gives DocumentInformationView_hintSpinner = 4.
            int[] documentInformationView = new int[]{
                    android.R.attr.maxLength,
                    android.R.attr.inputType,
                    attr.errorText,
                    attr.hintEditText,
                    attr.hintSpinner,
                    attr.regexValidator,
                    attr.title
            };
            DocumentInformationView = documentInformationView;
            DocumentInformationView_android_maxLength = 0;
            DocumentInformationView_android_inputType = 1;
            DocumentInformationView_errorText = 2;
            DocumentInformationView_hintEditText = 3;
            DocumentInformationView_hintSpinner = 4;
            DocumentInformationView_regexValidator = 5;
            DocumentInformationView_title = 6;

            // Same first five elements as CardEditText. EditTextItemView_regexValidator is
            // therefore 4, not the 3 it has in BaseEditText.
            int[] editTextItemView = new int[]{
                    android.R.attr.maxLength,
                    android.R.attr.inputType,
                    attr.errorText,
                    attr.hint,
                    attr.regexValidator
            };
            EditTextItemView = editTextItemView;
            EditTextItemView_android_maxLength = 0;
            EditTextItemView_android_inputType = 1;
            EditTextItemView_errorText = 2;
            EditTextItemView_hint = 3;
            EditTextItemView_regexValidator = 4;

            // The element order is identical to DocumentInformationView, so every
            // PhoneInformationView_ index equals its DocumentInformationView_ counterpart.
            int[] phoneInformationView = new int[]{
                    android.R.attr.maxLength,
                    android.R.attr.inputType,
                    attr.errorText,
                    attr.hintEditText,
                    attr.hintSpinner,
                    attr.regexValidator,
                    attr.title
            };
            PhoneInformationView = phoneInformationView;
            PhoneInformationView_android_maxLength = 0;
            PhoneInformationView_android_inputType = 1;
            PhoneInformationView_errorText = 2;
            PhoneInformationView_hintEditText = 3;
            PhoneInformationView_hintSpinner = 4;
            PhoneInformationView_regexValidator = 5;
            PhoneInformationView_title = 6;

            // A one-element array, so SpinnerFieldItemView_spinner_title is 0.
            int[] spinnerFieldItemView = new int[]{
                    attr.spinner_title
            };
            SpinnerFieldItemView = spinnerFieldItemView;
            SpinnerFieldItemView_spinner_title = 0;

            // Element for element, this matches CardEditText, and each TextFieldItemView_ index
            // equals the CardEditText_ index for the same attribute.
            int[] textFieldItemView = new int[]{
                    android.R.attr.maxLength,
                    android.R.attr.inputType,
                    attr.errorText,
                    attr.hint,
                    attr.regexValidator,
                    attr.title
            };
            // TextFieldItemView_hint is 3, while BaseEditText_hint is 2 for the same attr.hint,
            // because errorText comes before it here.
            TextFieldItemView = textFieldItemView;
            TextFieldItemView_android_maxLength = 0;
            TextFieldItemView_android_inputType = 1;
            TextFieldItemView_errorText = 2;
            TextFieldItemView_hint = 3;
            TextFieldItemView_regexValidator = 4;
            TextFieldItemView_title = 5;
        }

        /**
         * The private constructor leaves only static access.
         */
        private styleable() {
        }
    }

    /**
     * Local attribute identifiers used as elements of the styleable arrays. They are constant
     * variables, so javac inlines them into the styleable static block, and building those arrays
     * does not initialize attr. Both classes are compiled together in one source file, so a
     * changed value here reaches the arrays on the next build.
     */
    public static final class attr {
        /**
         * Use counts: errorText appears in five arrays, hint in four, regexValidator in six, title
         * in four, hintEditText and hintSpinner in two each, and spinner_title, textChecked and
         * textUnchecked in one each. Changing a value here alters array contents but not
         * positions, so the index constants stay valid.
         */
        public static final int errorText = 2130969101;
        public static final int hint = 2130969225;
        public static final int hintEditText = 2130969227;
        public static final int hintSpinner = 2130969229;
        public static final int regexValidator = 2130969822;
        public static final int spinner_title = 2130969920;
        public static final int textChecked = 2130970066;
        public static final int textUnchecked = 2130970085;
        public static final int title = 2130970119;

        private attr() {
        }
    }

    /**
     * Color identifiers, all inline constants, with no static block. Numbered families run grey_0
     * to grey_5, primary_1 to primary_5, secondary_1 to secondary_6 and tertiary_1 to tertiary_4,
     * so the ranges differ per family.
     */
    public static final class color {
        public static final int button_text_color = 2131099726;
        public static final int grey_0 = 2131099844;
        public static final int grey_1 = 2131099845;
        public static final int grey_2 = 2131099846;
        public static final int grey_3 = 2131099847;
        public static final int grey_4 = 2131099848;
        public static final int grey_5 = 2131099849;
        public static final int neutral_b = 2131100572;
        /**
         * neutral_b_60_alpha and neutral_w_30_alpha are separate identifiers from neutral_b and
         * neutral_w, each with its own value.
         */
        public static final int neutral_b_60_alpha = 2131100573;
        public static final int neutral_w = 2131100574;
        public static final int neutral_w_30_alpha = 2131100575;
        public static final int on_focus_outlined_text_view = 2131100579;
        public static final int primary_1 = 2131100581;
        public static final int primary_2 = 2131100582;
        public static final int primary_3 = 2131100583;
        public static final int primary_4 = 2131100584;
        public static final int primary_5 = 2131100585;
        public static final int secondary_1 = 2131100622;
        public static final int secondary_2 = 2131100623;
        public static final int secondary_3 = 2131100624;
        public static final int secondary_4 = 2131100625;
        public static final int secondary_5 = 2131100626;
        public static final int secondary_6 = 2131100627;
        public static final int tertiary_1 = 2131100639;
        public static final int tertiary_2 = 2131100640;
        public static final int tertiary_3 = 2131100641;
        public static final int tertiary_4 = 2131100642;

        private color() {
        }
    }

    /**
     * Dimension identifiers, all inline constants: font sizes, corner radii, and a spacing family
     * whose x-, xx-, xxx- and xxxx-prefixed names are each a separate constant.
     */
    public static final class dimen {
        public static final int yuno_font_body = 2131166214;
        public static final int yuno_font_caption1 = 2131166215;
        public static final int yuno_font_caption2 = 2131166216;
        public static final int yuno_font_h1 = 2131166217;
        public static final int yuno_font_h1_super = 2131166218;
        public static final int yuno_font_h2 = 2131166219;
        public static final int yuno_font_h3 = 2131166220;
        public static final int yuno_font_h4 = 2131166221;
        public static final int yuno_font_subtitle = 2131166222;
        public static final int yuno_radius_huge = 2131166223;
        public static final int yuno_radius_large = 2131166224;
        public static final int yuno_radius_medium = 2131166225;
        public static final int yuno_radius_micro = 2131166226;
        public static final int yuno_radius_small = 2131166227;
        public static final int yuno_radius_xsmall = 2131166228;
        /**
         * yuno_spacing_empty is an ordinary identifier like the rest of this family. Its value is
         * a number assigned like any other.
         */
        public static final int yuno_spacing_empty = 2131166229;
        public static final int yuno_spacing_huge = 2131166230;
        public static final int yuno_spacing_large = 2131166231;
        public static final int yuno_spacing_massive = 2131166232;
        public static final int yuno_spacing_medium = 2131166233;
        public static final int yuno_spacing_micro = 2131166234;
        public static final int yuno_spacing_small = 2131166235;
        public static final int yuno_spacing_standard = 2131166236;
        public static final int yuno_spacing_xhuge = 2131166237;
        public static final int yuno_spacing_xlarge = 2131166238;
        public static final int yuno_spacing_xmassive = 2131166239;
        public static final int yuno_spacing_xmedium = 2131166240;
        public static final int yuno_spacing_xmicro = 2131166241;
        public static final int yuno_spacing_xsmall = 2131166242;
        public static final int yuno_spacing_xstandard = 2131166243;
        public static final int yuno_spacing_xxhuge = 2131166244;
        public static final int yuno_spacing_xxlarge = 2131166245;
        public static final int yuno_spacing_xxmassive = 2131166246;
        public static final int yuno_spacing_xxmicro = 2131166247;
        public static final int yuno_spacing_xxstandard = 2131166248;
        public static final int yuno_spacing_xxxhuge = 2131166249;
        public static final int yuno_spacing_xxxlarge = 2131166250;
        public static final int yuno_spacing_xxxmicro = 2131166251;
        public static final int yuno_spacing_xxxstandard = 2131166252;
        public static final int yuno_spacing_xxxxhuge = 2131166253;

        private dimen() {
        }
    }

    /**
     * Drawable identifiers. A long inline group is followed by a blank-final group filled by the
     * static block. Several icons exist in both a plain and a _new or other-suffixed form in
     * different groups.
     */
    public static final class drawable {
        public static final int bg_background_band = 2131230867;
        public static final int bg_background_band_bg = 2131230868;
        public static final int bg_background_cvv = 2131230869;
        public static final int bg_background_cvv_transparent = 2131230870;
        public static final int bg_background_cvv_transparent_no_border = 2131230871;
        public static final int bg_background_line = 2131230872;
        public static final int bg_background_nostroke = 2131230873;
        public static final int bg_backgroundblack_rounded = 2131230874;
        public static final int bg_backgroundgray_rounded = 2131230875;
        public static final int bg_backgroundgray_rounded_pix = 2131230876;
        public static final int bg_backgroundgray_rounded_stroke = 2131230877;
        public static final int bg_backgroundwhite_border = 2131230878;
        public static final int bg_backgroundwhite_border_stroke = 2131230879;
        public static final int bg_brands = 2131230880;
        public static final int bg_edit_text = 2131230881;
        public static final int bg_error_edit_text = 2131230882;
        public static final int bg_error_left_edit_text = 2131230883;
        public static final int bg_error_phone = 2131230884;
        public static final int bg_error_right_edit_text = 2131230885;
        public static final int bg_error_spinner_phone = 2131230886;
        public static final int bg_focus_edit_text = 2131230887;
        public static final int bg_focus_left_edit_text = 2131230888;
        public static final int bg_focus_phone = 2131230889;
        public static final int bg_focus_right_edit_text = 2131230890;
        public static final int bg_focus_spinner_phone = 2131230891;
        public static final int bg_gray_light_rounded_8 = 2131230892;
        public static final int bg_gray_light_rounded_light_2 = 2131230893;
        public static final int bg_gray_rounded = 2131230894;
        public static final int bg_gray_rounded_18 = 2131230895;
        public static final int bg_gray_rounded_neutralb = 2131230896;
        public static final int bg_left_edit_text = 2131230897;
        public static final int bg_light_gray_rounded = 2131230898;
        public static final int bg_normal_phone = 2131230899;
        public static final int bg_normal_spinner_phone = 2131230900;
        public static final int bg_nupay_rounded = 2131230901;
        public static final int bg_right_edit_text = 2131230902;
        public static final int bg_shimmer_item = 2131230903;
        public static final int bg_stroke = 2131230904;
        public static final int bg_transparent_edit_text = 2131230905;
        public static final int bg_white_rounded = 2131230906;
        public static final int bg_white_rounded_gray_light_stroke = 2131230907;
        public static final int blurry_bg = 2131230909;
        public static final int button_disabled_background = 2131230942;
        public static final int button_green = 2131230944;
        public static final int button_neutralb_background = 2131230945;
        public static final int button_neutralb_style = 2131230946;
        public static final int button_neutralw = 2131230947;
        public static final int checkbox_checked = 2131230951;
        public static final int checkbox_drawable = 2131230952;
        public static final int checkbox_unchecked = 2131230953;
        /**
         * One credit_card_..._bg background per card family. These are separate from the ic_ brand
         * icons of the same family.
         */
        public static final int credit_card_amex_bg = 2131231021;
        public static final int credit_card_black_bg = 2131231022;
        public static final int credit_card_dinners_bg = 2131231023;
        public static final int credit_card_discover_bg = 2131231024;
        public static final int credit_card_master_bg = 2131231025;
        public static final int credit_card_uatp_bg = 2131231026;
        public static final int credit_card_visa_bg = 2131231027;
        /**
         * discover here is a different constant from ic_discover, which is a blank final in the
         * later group.
         */
        public static final int discover = 2131231035;
        public static final int divider = 2131231036;
        public static final int ic_add = 2131231041;
        public static final int ic_alfamart = 2131231042;
        public static final int ic_amex = 2131231043;
        public static final int ic_amex_c2p = 2131231044;
        public static final int ic_app_no_installed = 2131231047;
        public static final int ic_arrow_backward = 2131231049;
        public static final int ic_arrow_drop_down = 2131231051;
        public static final int ic_arrow_forward = 2131231052;
        public static final int ic_arrow_grey = 2131231053;
        public static final int ic_back_arrow = 2131231057;
        public static final int ic_banco_popular = 2131231058;
        public static final int ic_bank_transfer = 2131231059;
        public static final int ic_black_mastercard = 2131231062;
        public static final int ic_boleto = 2131231063;
        public static final int ic_camara = 2131231070;
        public static final int ic_card_title = 2131231071;
        public static final int ic_check = 2131231073;
        public static final int ic_circle_check = 2131231074;
        public static final int ic_click2pay = 2131231076;
        public static final int ic_click_pay = 2131231077;
        public static final int ic_click_to_pay = 2131231078;
        public static final int ic_close = 2131231080;
        public static final int ic_codi = 2131231081;
        public static final int ic_copy = 2131231085;
        public static final int ic_copy_content = 2131231086;
        public static final int ic_delete = 2131231088;
        public static final int ic_dinners_club = 2131231089;
        public static final int ic_done = 2131231092;
        public static final int ic_efecty = 2131231093;
        public static final int ic_ellipse = 2131231094;
        public static final int ic_gray_check_circle = 2131231097;
        public static final int ic_gray_dollar = 2131231098;
        public static final int ic_gray_notepad = 2131231099;
        public static final int ic_gray_phone = 2131231100;
        public static final int ic_group_cards = 2131231101;
        public static final int ic_hint_number = 2131231102;
        public static final int ic_info_blue = 2131231104;
        public static final int ic_info_otp = 2131231105;
        public static final int ic_light_arrow_backward = 2131231173;
        public static final int ic_light_arrowleft = 2131231174;
        public static final int ic_light_creditcard = 2131231175;
        public static final int ic_light_devicemobile = 2131231176;
        public static final int ic_light_list = 2131231177;
        public static final int ic_light_percent = 2131231178;
        public static final int ic_light_shield = 2131231179;
        public static final int ic_light_wifihigh = 2131231180;
        public static final int ic_light_x = 2131231181;
        public static final int ic_list = 2131231183;
        public static final int ic_lock = 2131231184;
        public static final int ic_logo_click_to_pay = 2131231185;
        public static final int ic_maestro = 2131231189;
        public static final int ic_master_card_c2p = 2131231191;
        public static final int ic_mastercard = 2131231192;
        public static final int ic_nequi = 2131231199;
        /**
         * The _bg number icons run from one to seven. Plain number icons exist only for one, two
         * and three. The declaration order is alphabetical, not numeric.
         */
        public static final int ic_number_five_bg = 2131231205;
        public static final int ic_number_four_bg = 2131231206;
        public static final int ic_number_one = 2131231207;
        public static final int ic_number_one_bg = 2131231208;
        public static final int ic_number_seven_bg = 2131231209;
        public static final int ic_number_six_bg = 2131231210;
        public static final int ic_number_three = 2131231211;
        public static final int ic_number_three_bg = 2131231212;
        public static final int ic_number_two = 2131231213;
        public static final int ic_number_two_bg = 2131231214;
        public static final int ic_nupay = 2131231215;
        public static final int ic_padlock = 2131231218;
        public static final int ic_pago_al_paso = 2131231219;
        public static final int ic_pago_facil = 2131231220;
        public static final int ic_payment_close = 2131231223;
        public static final int ic_phone = 2131231224;
        public static final int ic_pix = 2131231225;
        public static final int ic_pse = 2131231226;
        public static final int ic_punto_pago = 2131231227;
        public static final int ic_punto_xpress = 2131231228;
        public static final int ic_rapi_pago = 2131231231;
        public static final int ic_redpay = 2131231232;
        public static final int ic_secure_payment_gray = 2131231234;
        public static final int ic_sencillito = 2131231235;
        public static final int ic_separator = 2131231236;
        public static final int ic_seven_eleven = 2131231237;
        public static final int ic_sim_card = 2131231238;
        public static final int ic_spei = 2131231239;
        public static final int ic_spot = 2131231240;
        public static final int ic_thin_close = 2131231241;
        public static final int ic_thunder = 2131231243;
        public static final int ic_ticket = 2131231244;
        public static final int ic_transferencia_30 = 2131231245;
        public static final int ic_visa = 2131231247;
        public static final int ic_visa_card_c2p = 2131231248;
        /**
         * radio_button_drawable is inline, while ic_radio_button_checked and
         * ic_radio_button_unchecked are blank finals below. The checkbox_ drawables are all
         * inline.
         */
        public static final int radio_button_drawable = 2131231391;
        /**
         * Blank-final drawables, not usable as case labels. Several pair with inline ones of
         * similar name, for example ic_visa and ic_visa_new, ic_amex and ic_amex_new, and
         * ic_mastercard and ic_mastercard_new. Each pair holds two separate values.
         */
        public static final int ic_visa_new;
        public static final int ic_credit_card;
        public static final int ic_arrow_new_drop_down;
        public static final int ic_maestro_new;
        public static final int ic_discover;
        public static final int ic_dinners_club_new;
        public static final int ic_amex_new;
        public static final int ic_thin_info;
        public static final int ic_line_le;
        public static final int ic_uatp;
        public static final int ic_card_tooltip;
        public static final int ic_info;
        public static final int ic_mastercard_new;
        public static final int ic_amex_tooltip;
        /**
         * Five notification-state icons: cancelled, expired, success, internal_error and pending.
         * They are assigned in a different order in the static block, which has no effect.
         */
        public static final int ic_notification_cancelled;
        public static final int ic_radio_button_checked;
        public static final int ic_radio_button_unchecked;
        public static final int ic_notification_expired;
        public static final int ic_notification_success;
        public static final int ic_notification_internal_error;
        public static final int ic_notification_pending;
        public static final int ic_nupay_enrolled;

        static {
            // Runs once, on the first active use of drawable, and gives each blank field above its
            // value. Every right-hand side is a literal, so reordering the statements changes
            // nothing.
            ic_visa_new = 2131231249;
            ic_credit_card = 2131231087;
            ic_arrow_new_drop_down = 2131231055;
            ic_maestro_new = 2131231190;
            ic_discover = 2131231091;
            ic_dinners_club_new = 2131231090;
            ic_amex_new = 2131231045;
            ic_thin_info = 2131231242;
            ic_line_le = 2131231182;
            ic_uatp = 2131231246;
            ic_card_tooltip = 2131231072;
            ic_info = 2131231103;
            ic_mastercard_new = 2131231193;
            ic_amex_tooltip = 2131231046;
            ic_notification_cancelled = 2131231200;
            ic_radio_button_checked = 2131231229;
            ic_radio_button_unchecked = 2131231230;
            ic_notification_expired = 2131231201;
            ic_notification_success = 2131231204;
            ic_notification_internal_error = 2131231202;
            ic_notification_pending = 2131231203;
            ic_nupay_enrolled = 2131231216;
        }

        /**
         * The private constructor keeps the class static-only.
         */
        private drawable() {
        }
    }

    /**
     * Three font identifiers, all inline constants, with no static block.
     */
    public static final class font {
        public static final int inter = 2131296256;
        public static final int inter_bold = 2131296257;
        public static final int inter_regular = 2131296258;

        private font() {
        }
    }

    /**
     * Layout identifiers, all inline constants, so any of them can be a case label. Most screen
     * layouts carry a screen_ prefix, while a few use activity_ or other names.
     */
    public static final class layout {
        public static final int activity_dinamic_sdk = 2131558428;
        public static final int activity_web_view = 2131558432;
        public static final int codi_screen = 2131558436;
        public static final int custom_card_data_stack = 2131558461;
        public static final int custom_new_spinner_layout = 2131558463;
        public static final int custom_spinner_dropdown = 2131558464;
        public static final int custom_spinner_layout = 2131558465;
        public static final int custom_spinner_layout_error = 2131558466;
        public static final int custom_spinner_layout_focus = 2131558467;
        public static final int custom_toolbar = 2131558468;
        public static final int custom_yuno_copied_toast = 2131558469;
        public static final int dynamic_form = 2131558485;
        /**
         * loader_final_state and loader_init_state are two separate layouts, distinct from
         * view_loader_progress.
         */
        public static final int loader_final_state = 2131558548;
        public static final int loader_init_state = 2131558549;
        public static final int nequi_screen = 2131558604;
        public static final int otp_screen = 2131558621;
        public static final int payment_method_deployed_card_item = 2131558622;
        public static final int screen_alfamart_code = 2131558652;
        public static final int screen_arcus_cash = 2131558653;
        public static final int screen_banco_popular_code = 2131558654;
        public static final int screen_bank_transfer_ar = 2131558655;
        public static final int screen_boleto = 2131558656;
        public static final int screen_dinamic_view = 2131558657;
        public static final int screen_efecty_code = 2131558658;
        public static final int screen_nupay = 2131558659;
        public static final int screen_nupay_no_installed = 2131558660;
        public static final int screen_pago_al_paso = 2131558661;
        public static final int screen_pago_facil_code = 2131558662;
        public static final int screen_payment_card_cvv = 2131558663;
        public static final int screen_payment_card_form = 2131558664;
        public static final int screen_payment_card_installment = 2131558665;
        public static final int screen_payment_card_steps_form = 2131558666;
        public static final int screen_payment_user_form = 2131558667;
        public static final int screen_pix_pin_code = 2131558668;
        public static final int screen_punto_pago_code = 2131558669;
        public static final int screen_punto_xpress_code = 2131558670;
        public static final int screen_rapi_pago_code = 2131558671;
        public static final int screen_secillito_code = 2131558672;
        public static final int screen_seven_eleven = 2131558673;
        public static final int screen_spei_pin_code = 2131558674;
        public static final int screen_transferencia_30 = 2131558675;
        public static final int shimmer_component_field = 2131558679;
        public static final int spinner_item = 2131558680;
        public static final int view_loader_progress = 2131558697;
        public static final int view_message_notification = 2131558698;

        private layout() {
        }
    }

    /**
     * A single inline transition identifier.
     */
    public static final class transition {
        public static final int change_bounds_transition = 2132213760;

        private transition() {
        }
    }

    /**
     * Both animator identifiers are blank finals, so reading either one initializes this class and
     * runs its static block. Neither can be used as a switch case label.
     */
    public static final class animator {
        public static final int front_animator;
        public static final int back_animator;

        static {
            // The assignment order, back before front, is the reverse of the declaration order.
            // That is harmless because each assignment is a literal.
            back_animator = 2130837504;
            front_animator = 2130837514;
        }

        private animator() {
        }
    }

    /**
     * Holds one blank-final array identifier. Its name matches the gender labels in string, but it
     * is a separate constant from all three.
     */
    public static final class array {
        public static final int gender_list;

        static {
            // Assigned once, when array is first initialized.
            gender_list = 2130903044;
        }

        /**
         * The private constructor prevents instances of this holder.
         */
        private array() {
        }
    }
}
