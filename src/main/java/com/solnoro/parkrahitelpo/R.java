package com.solnoro.parkrahitelpo;

public final class R {
    private R() {}

    public static final class color {
        public static int btnGreen = 2131034161;
        public static int coloGray = 2131034187;
        public static int colorAccent = 2131034188;
        public static int colorBlack = 2131034189;
        public static int colorBlue = 2131034190;
        public static int colorGreen = 2131034191;
        public static int colorPrimary = 2131034192;
        public static int colorPrimaryDark = 2131034193;
        public static int colorRed = 2131034194;
        public static int colorSpinner = 2131034195;
        public static int colorWhite = 2131034196;
        public static int ic_launcher_background = 2131034270;

        private color() {}
    }

    public static final class drawable {
        public static int bg_spiner = 2131165308;
        public static int borderbottom = 2131165309;
        public static int button_white = 2131165318;
        public static int camera = 2131165319;
        public static int cards = 2131165320;
        public static int cash = 2131165321;
        public static int duplicate = 2131165346;
        public static int enter_bg = 2131165347;
        public static int freepass = 2131165348;
        public static int home = 2131165351;
        public static int ic_launcher_background = 2131165364;
        public static int ic_launcher_foreground = 2131165365;
        public static int in = 2131165376;
        public static int monthlypass = 2131165403;
        public static int out = 2131165455;
        public static int parkrahilogo = 2131165456;
        public static int power = 2131165457;
        public static int print = 2131165458;
        public static int reports = 2131165459;
        public static int ripple_effect = 2131165460;
        public static int scan_light = 2131165462;
        public static int settings = 2131165465;
        public static int splash = 2131165466;
        public static int splashlogo = 2131165467;
        public static int upi = 2131165472;

        private drawable() {}
    }

    public static final class id {
        public static int btnBreif = 2131230825;
        public static int btnCapture = 2131230826;
        public static int btnCapture1 = 2131230827;
        public static int btnCheckout = 2131230828;
        public static int btnClose = 2131230829;
        public static int btnConnect = 2131230830;
        public static int btnDetail = 2131230831;
        public static int btnDuplicate = 2131230832;
        public static int btnDuplicateMonthlyPass = 2131231331;
        public static int btnDuplicateOtherCharges = 2131231332;
        public static int btnFreePass = 2131230833;
        public static int btnGenerate = 2131230834;
        public static int btnHome = 2131230835;
        public static int btnIN = 2131230836;
        public static int btnIn = 2131230837;
        public static int btnLL = 2131230838;
        public static int btnLogout = 2131230839;
        public static int btnMonthlyPass = 2131230840;
        public static int btnMonthlyPassRenew = 2131230841;
        public static int btnOtherCharges = 2131230842;
        public static int btnOut = 2131230843;
        public static int btnPending = 2131230844;
        public static int btnPrint = 2131230845;
        public static int btnRenewPass = 2131230846;
        public static int btnReports = 2131230847;
        public static int btnSave = 2131230848;
        public static int btnSearch = 2131230849;
        public static int btnSetting = 2131230850;
        public static int btnSubmit = 2131230851;
        public static int btnSummary = 2131230852;
        public static int btnlogin = 2131230853;
        public static int buttonDisconnect = 2131230854;
        public static int buttonPrint = 2131230856;
        public static int buttonSearch = 2131230857;
        public static int buttonVehicleSearch = 2131230858;
        public static int camera_open = 2131230860;
        public static int cancelButton = 2131230861;
        public static int checkbox = 2131230873;
        public static int click_image = 2131230878;
        public static int divider = 2131230924;
        public static int frame_container = 2131230969;
        public static int graphicOverlay = 2131230978;
        public static int imgLogo = 2131230997;
        public static int imgPreview = 2131230998;
        public static int layout1 = 2131231012;
        public static int layout2 = 2131231013;
        public static int layout3 = 2131231014;
        public static int layoutCard = 2131231015;
        public static int layoutDate = 2131231016;
        public static int layoutEndDate = 2131231017;
        public static int layoutStatus = 2131231018;
        public static int linearlayoutdevices = 2131231026;
        public static int ll_scan = 2131231029;
        public static int main = 2131231031;
        public static int preview = 2131231150;
        public static int progressBar = 2131231151;
        public static int progressBarSearchStatus = 2131231152;
        public static int radioFree = 2131231157;
        public static int radioGroup = 2131231158;
        public static int radioIn = 2131231159;
        public static int radioMonthly = 2131231160;
        public static int radioOther = 2131231161;
        public static int radioOut = 2131231162;
        public static int read_barcode = 2131231164;
        public static int recyclerview = 2131231166;
        public static int rootView = 2131231176;
        public static int scrollView = 2131231189;
        public static int scrollView1 = 2131231190;
        public static int scrollView2 = 2131231191;
        public static int spinnerVehicle = 2131231223;
        public static int tbData = 2131231261;
        public static int textView = 2131231269;
        public static int toolbar = 2131231285;
        public static int topLayout = 2131231287;
        public static int txtAmount = 2131231302;
        public static int txtBarcode = 2131231303;
        public static int txtCardNo = 2131231304;
        public static int txtCompanyName = 2131231305;
        public static int txtCustomerName = 2131231306;
        public static int txtDate = 2131231307;
        public static int txtDeviceID = 2131231308;
        public static int txtDeviceStatus = 2131231309;
        public static int txtEndDate = 2131231310;
        public static int txtEndTime = 2131231311;
        public static int txtInTime = 2131231312;
        public static int txtMobile = 2131231313;
        public static int txtOperator = 2131231314;
        public static int txtOutTime = 2131231315;
        public static int txtParkingTime = 2131231316;
        public static int txtPassword = 2131231317;
        public static int txtRenewDate = 2131231318;
        public static int txtSMobileNo = 2131231319;
        public static int txtSVehicleNo = 2131231320;
        public static int txtStartTime = 2131231321;
        public static int txtToDate = 2131231322;
        public static int txtTransporter = 2131231323;
        public static int txtVehicleNo = 2131231324;
        public static int txtVehicleType = 2131231325;
        public static int txtcardno = 2131231326;
        public static int txtformDate = 2131231327;
        public static int txtname = 2131231328;
        public static int txtpassword = 2131231329;
        public static int txtusername = 2131231330;

        private id() {}
    }

    public static final class layout {
        public static int activity_barcode_capture = 2131427356;
        public static int activity_home = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_read_card = 2131427359;
        public static int activity_scan_custom = 2131427360;
        public static int activity_splash = 2131427361;
        public static int activity_test = 2131427362;
        public static int duplicate_other_charges = 2131427380;
        public static int fragment_breif_report = 2131427381;
        public static int fragment_card = 2131427382;
        public static int fragment_card_renew = 2131427383;
        public static int fragment_detail_report = 2131427384;
        public static int fragment_duplicate = 2131427385;
        public static int fragment_duplicate_monthly_pass = 2131427386;
        public static int fragment_duplicate_other_charges = 2131427387;
        public static int fragment_duplicate_renew_pass = 2131427388;
        public static int fragment_duplicate_type = 2131427389;
        public static int fragment_free_pass = 2131427390;
        public static int fragment_home = 2131427391;
        public static int fragment_in = 2131427392;
        public static int fragment_in_duplicate = 2131427393;
        public static int fragment_monthly_pass = 2131427394;
        public static int fragment_other_charges = 2131427395;
        public static int fragment_out = 2131427396;
        public static int fragment_report_monthly_pass = 2131427397;
        public static int fragment_report_password = 2131427398;
        public static int fragment_report_type = 2131427399;
        public static int fragment_summary_repot = 2131427400;
        public static int induplicate = 2131427403;
        public static int outpopup = 2131427472;
        public static int parking = 2131427473;
        public static int renew_pass_detail = 2131427474;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static int LowBattery = 2131755008;
        public static int action_settings = 2131755036;
        public static int app_name = 2131755039;
        public static int app_url = 2131755040;
        public static int app_url_upload = 2131755041;
        public static int auto_focus = 2131755043;
        public static int autoprint = 2131755044;
        public static int barcode_error = 2131755045;
        public static int barcode_failure = 2131755046;
        public static int barcode_header = 2131755047;
        public static int barcode_success = 2131755048;
        public static int baudrate = 2131755049;
        public static int beeper = 2131755050;
        public static int bitmapcompress = 2131755051;
        public static int checkreturn = 2131755069;
        public static int companyName = 2131755089;
        public static int count1 = 2131755090;
        public static int count10 = 2131755091;
        public static int count100 = 2131755092;
        public static int count1000 = 2131755093;
        public static int cutter = 2131755094;
        public static int dialog_comfirm = 2131755095;
        public static int drawer = 2131755096;
        public static int hardwarefunction = 2131755102;
        public static int hello_blank_fragment = 2131755103;
        public static int idcard_czz = 2131755106;
        public static int large = 2131755108;
        public static int low_storage_error = 2131755109;
        public static int maker_not_find = 2131755127;
        public static int menu_gallery = 2131755150;
        public static int menu_home = 2131755151;
        public static int menu_send = 2131755152;
        public static int menu_share = 2131755153;
        public static int menu_slideshow = 2131755154;
        public static int menu_tools = 2131755155;
        public static int middle = 2131755156;
        public static int nav_header_desc = 2131755225;
        public static int nav_header_subtitle = 2131755226;
        public static int nav_header_title = 2131755227;
        public static int navigation_drawer_close = 2131755230;
        public static int navigation_drawer_open = 2131755231;
        public static int noPaper = 2131755232;
        public static int noPaperNotice = 2131755233;
        public static int no_camera_permission = 2131755234;
        public static int ok = 2131755235;
        public static int operation_fail = 2131755236;
        public static int operation_result = 2131755237;
        public static int overTemp = 2131755238;
        public static int permission_camera_rationale = 2131755244;
        public static int port = 2131755245;
        public static int printcontent = 2131755246;
        public static int printcount = 2131755247;
        public static int printfailed = 2131755248;
        public static int printsuccess = 2131755249;
        public static int read_barcode = 2131755250;
        public static int small = 2131755260;
        public static int sure = 2131755262;
        public static int testprinterbt2 = 2131755263;
        public static int testprinterbt4 = 2131755264;
        public static int testprintercom = 2131755265;
        public static int testprinternet = 2131755266;
        public static int testprinterusb = 2131755267;
        public static int tickettype = 2131755268;
        public static int tickettype58mm = 2131755269;
        public static int tickettype80mm = 2131755270;
        public static int title_activity_main = 2131755271;
        public static int use_flash = 2131755272;
        public static int watting = 2131755273;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131820556;
        public static int AppTheme_AppBarOverlay = 2131820557;
        public static int AppTheme_PopupOverlay = 2131820558;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 2131951616;
        public static int tag_type = 2131951621;

        private xml() {}
    }
}
