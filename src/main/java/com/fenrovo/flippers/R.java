package com.fenrovo.flippers;

public final class R {
   private R() {}

   public static final class attr {
      public static final int buttonSize = 2130771968;
      public static final int circleCrop = 2130771969;
      public static final int colorScheme = 2130771970;
      public static final int font = 2130771971;
      public static final int fontProviderAuthority = 2130771972;
      public static final int fontProviderCerts = 2130771973;
      public static final int fontProviderFetchStrategy = 2130771974;
      public static final int fontProviderFetchTimeout = 2130771975;
      public static final int fontProviderPackage = 2130771976;
      public static final int fontProviderQuery = 2130771977;
      public static final int fontStyle = 2130771978;
      public static final int fontWeight = 2130771979;
      public static final int imageAspectRatio = 2130771980;
      public static final int imageAspectRatioAdjust = 2130771981;
      public static final int scopeUris = 2130771982;

      private attr() {}
   }

   public static final class bool {
      public static final int LockedImagePath = 2130837504;
      public static final int LockedScrollDelay = 2130837505;
      public static final int LockedScrollSpeed = 2130837506;
      public static final int LockedScrollType = 2130837507;
      public static final int LockedTrueColor = 2130837508;
      public static final int LockedWallpaperPerformance = 2130837509;
      public static final int TrueColorDefault = 2130837510;
      public static final int UnlockSettings = 2130837511;
      public static final int abc_action_bar_embed_tabs = 2130837512;

      private bool() {}
   }

   public static final class color {
      public static final int baseDark = 2130903040;
      public static final int baseDarkSemi = 2130903041;
      public static final int baseLight = 2130903042;
      public static final int baseLightSemi = 2130903043;
      public static final int baseStroke = 2130903044;
      public static final int baseStrokeSemi = 2130903045;
      public static final int common_google_signin_btn_text_dark = 2130903046;
      public static final int common_google_signin_btn_text_dark_default = 2130903047;
      public static final int common_google_signin_btn_text_dark_disabled = 2130903048;
      public static final int common_google_signin_btn_text_dark_focused = 2130903049;
      public static final int common_google_signin_btn_text_dark_pressed = 2130903050;
      public static final int common_google_signin_btn_text_light = 2130903051;
      public static final int common_google_signin_btn_text_light_default = 2130903052;
      public static final int common_google_signin_btn_text_light_disabled = 2130903053;
      public static final int common_google_signin_btn_text_light_focused = 2130903054;
      public static final int common_google_signin_btn_text_light_pressed = 2130903055;
      public static final int common_google_signin_btn_tint = 2130903056;
      public static final int discreteDark = 2130903057;
      public static final int discreteLight = 2130903058;
      public static final int discreteStroke = 2130903059;
      public static final int highlightDark = 2130903060;
      public static final int highlightLight = 2130903061;
      public static final int highlightStroke = 2130903062;
      public static final int notification_action_color_filter = 2130903063;
      public static final int notification_icon_bg_color = 2130903064;
      public static final int notification_material_background_media_default_color = 2130903065;
      public static final int oldDark = 2130903066;
      public static final int oldLight = 2130903067;
      public static final int oldStroke = 2130903068;
      public static final int primary_text_default_material_dark = 2130903069;
      public static final int ripple_material_light = 2130903070;
      public static final int secondary_text_default_material_dark = 2130903071;
      public static final int secondary_text_default_material_light = 2130903072;

      private color() {}
   }

   public static final class dimen {
      public static final int ambilwarna_hsvHeight = 2130968576;
      public static final int ambilwarna_hsvWidth = 2130968577;
      public static final int ambilwarna_hueWidth = 2130968578;
      public static final int ambilwarna_spacer = 2130968579;
      public static final int compat_button_inset_horizontal_material = 2130968580;
      public static final int compat_button_inset_vertical_material = 2130968581;
      public static final int compat_button_padding_horizontal_material = 2130968582;
      public static final int compat_button_padding_vertical_material = 2130968583;
      public static final int compat_control_corner_material = 2130968584;
      public static final int notification_action_icon_size = 2130968585;
      public static final int notification_action_text_size = 2130968586;
      public static final int notification_big_circle_margin = 2130968587;
      public static final int notification_content_margin_start = 2130968588;
      public static final int notification_large_icon_height = 2130968589;
      public static final int notification_large_icon_width = 2130968590;
      public static final int notification_main_column_padding_top = 2130968591;
      public static final int notification_media_narrow_margin = 2130968592;
      public static final int notification_right_icon_size = 2130968593;
      public static final int notification_right_side_padding_top = 2130968594;
      public static final int notification_small_icon_background_padding = 2130968595;
      public static final int notification_small_icon_size_as_large = 2130968596;
      public static final int notification_subtext_size = 2130968597;
      public static final int notification_top_pad = 2130968598;
      public static final int notification_top_pad_large_text = 2130968599;

      private dimen() {}
   }

   public static final class drawable {
      public static final int ambilwarna_arrow_down = 2131034112;
      public static final int ambilwarna_arrow_right = 2131034113;
      public static final int ambilwarna_cursor = 2131034114;
      public static final int ambilwarna_hue = 2131034115;
      public static final int ambilwarna_target = 2131034116;
      public static final int at = 2131034117;
      public static final int button_background = 2131034118;
      public static final int button_background_normal = 2131034119;
      public static final int button_background_pressed = 2131034120;
      public static final int check = 2131034121;
      public static final int checkbox = 2131034122;
      public static final int checkbox2 = 2131034123;
      public static final int checkbox_checked = 2131034124;
      public static final int checkbox_pressed = 2131034125;
      public static final int checkbox_unchecked = 2131034126;
      public static final int collapsed = 2131034127;
      public static final int common_full_open_on_phone = 2131034128;
      public static final int common_google_signin_btn_icon_dark = 2131034129;
      public static final int common_google_signin_btn_icon_dark_focused = 2131034130;
      public static final int common_google_signin_btn_icon_dark_normal = 2131034131;
      public static final int common_google_signin_btn_icon_dark_normal_background = 2131034132;
      public static final int common_google_signin_btn_icon_disabled = 2131034133;
      public static final int common_google_signin_btn_icon_light = 2131034134;
      public static final int common_google_signin_btn_icon_light_focused = 2131034135;
      public static final int common_google_signin_btn_icon_light_normal = 2131034136;
      public static final int common_google_signin_btn_icon_light_normal_background = 2131034137;
      public static final int common_google_signin_btn_text_dark = 2131034138;
      public static final int common_google_signin_btn_text_dark_focused = 2131034139;
      public static final int common_google_signin_btn_text_dark_normal = 2131034140;
      public static final int common_google_signin_btn_text_dark_normal_background = 2131034141;
      public static final int common_google_signin_btn_text_disabled = 2131034142;
      public static final int common_google_signin_btn_text_light = 2131034143;
      public static final int common_google_signin_btn_text_light_focused = 2131034144;
      public static final int common_google_signin_btn_text_light_normal = 2131034145;
      public static final int common_google_signin_btn_text_light_normal_background = 2131034146;
      public static final int dollar = 2131034147;
      public static final int expanded = 2131034148;
      public static final int googleg_disabled_color_18 = 2131034149;
      public static final int googleg_standard_color_18 = 2131034150;
      public static final int heart = 2131034151;
      public static final int ic_launcher = 2131034152;
      public static final int icon_lwp = 2131034153;
      public static final int leaf = 2131034154;
      public static final int lines = 2131034155;
      public static final int lupin = 2131034156;
      public static final int notification_action_background = 2131034157;
      public static final int notification_bg = 2131034158;
      public static final int notification_bg_low = 2131034159;
      public static final int notification_bg_low_normal = 2131034160;
      public static final int notification_bg_low_pressed = 2131034161;
      public static final int notification_bg_normal = 2131034162;
      public static final int notification_bg_normal_pressed = 2131034163;
      public static final int notification_icon_background = 2131034164;
      public static final int notification_template_icon_bg = 2131034165;
      public static final int notification_template_icon_low_bg = 2131034166;
      public static final int notification_tile_bg = 2131034167;
      public static final int notify_panel_notification_icon_bg = 2131034168;
      public static final int px = 2131034169;
      public static final int round = 2131034170;
      public static final int round_square = 2131034171;
      public static final int seekbar_progress = 2131034172;
      public static final int seekbar_thumb = 2131034173;
      public static final int spinner_background = 2131034174;
      public static final int spinner_background_normal = 2131034175;
      public static final int spinner_background_pressed = 2131034176;
      public static final int square = 2131034177;
      public static final int star = 2131034178;
      public static final int thumbnail = 2131034179;

      private drawable() {}
   }

   public static final class id {
      public static final int action0 = 2131099648;
      public static final int action_container = 2131099649;
      public static final int action_divider = 2131099650;
      public static final int action_image = 2131099651;
      public static final int action_text = 2131099652;
      public static final int actions = 2131099653;
      public static final int adjust_height = 2131099654;
      public static final int adjust_width = 2131099655;
      public static final int ambilwarna_cursor = 2131099656;
      public static final int ambilwarna_state = 2131099657;
      public static final int ambilwarna_target = 2131099658;
      public static final int ambilwarna_viewContainer = 2131099659;
      public static final int ambilwarna_viewHue = 2131099660;
      public static final int ambilwarna_viewSatBri = 2131099661;
      public static final int ambilwarna_warnaBaru = 2131099662;
      public static final int ambilwarna_warnaLama = 2131099663;
      public static final int async = 2131099664;
      public static final int auto = 2131099665;
      public static final int blocking = 2131099666;
      public static final int btnBackColor = 2131099667;
      public static final int btnBgColor = 2131099668;
      public static final int btnClearPicture = 2131099669;
      public static final int btnFrontColor = 2131099670;
      public static final int btnImagePath = 2131099671;
      public static final int btnPromo = 2131099672;
      public static final int btnSaveSettings = 2131099673;
      public static final int btnSelectPicture = 2131099674;
      public static final int btnSetWallpaper = 2131099675;
      public static final int btnUnlockSettings = 2131099676;
      public static final int btnWallpaperSettings = 2131099677;
      public static final int cancel_action = 2131099678;
      public static final int cbChangeColors = 2131099679;
      public static final int cbColorBleed = 2131099680;
      public static final int cbFillScreen = 2131099681;
      public static final int cbTrueColor = 2131099682;
      public static final int chronometer = 2131099683;
      public static final int dark = 2131099684;
      public static final int end_padder = 2131099685;
      public static final int etHexValue = 2131099686;
      public static final int forever = 2131099687;
      public static final int frameLayout = 2131099688;
      public static final int glview = 2131099689;
      public static final int icon = 2131099690;
      public static final int icon_group = 2131099691;
      public static final int icon_only = 2131099692;
      public static final int info = 2131099693;
      public static final int italic = 2131099694;
      public static final int light = 2131099695;
      public static final int line1 = 2131099696;
      public static final int line3 = 2131099697;
      public static final int llFreeSettings = 2131099698;
      public static final int llHex = 2131099699;
      public static final int llInfo = 2131099700;
      public static final int llMainLayout = 2131099701;
      public static final int llWallpaperSettings = 2131099702;
      public static final int media_actions = 2131099703;
      public static final int menu_settings = 2131099704;
      public static final int none = 2131099705;
      public static final int normal = 2131099706;
      public static final int notification_background = 2131099707;
      public static final int notification_main_column = 2131099708;
      public static final int notification_main_column_container = 2131099709;
      public static final int pbInfo = 2131099710;
      public static final int right_icon = 2131099711;
      public static final int right_side = 2131099712;
      public static final int sbAffectNeighbors = 2131099713;
      public static final int sbFlipSpeed = 2131099714;
      public static final int sbFriction = 2131099715;
      public static final int sbGridDistance = 2131099716;
      public static final int sbPointDistance = 2131099717;
      public static final int sbScrollDelay = 2131099718;
      public static final int sbScrollSpeed = 2131099719;
      public static final int sbTileBlink = 2131099720;
      public static final int sbWallpaperPerformance = 2131099721;
      public static final int scrollView = 2131099722;
      public static final int spnColorScheme = 2131099723;
      public static final int spnMode = 2131099724;
      public static final int spnParticle = 2131099725;
      public static final int spnScrollType = 2131099726;
      public static final int standard = 2131099727;
      public static final int status_bar_latest_event_content = 2131099728;
      public static final int text = 2131099729;
      public static final int text2 = 2131099730;
      public static final int textViewSpinnerClosedItem = 2131099731;
      public static final int textViewSpinnerDropDownItem = 2131099732;
      public static final int time = 2131099733;
      public static final int title = 2131099734;
      public static final int tvHexValue = 2131099735;
      public static final int txtAffectNeighbors = 2131099736;
      public static final int txtColorScheme = 2131099737;
      public static final int txtFlipSpeed = 2131099738;
      public static final int txtFreeSettings = 2131099739;
      public static final int txtGridDistance = 2131099740;
      public static final int txtImagePathDescription = 2131099741;
      public static final int txtInfo = 2131099742;
      public static final int txtMode = 2131099743;
      public static final int txtParticle = 2131099744;
      public static final int txtPointDistance = 2131099745;
      public static final int txtPointSize = 2131099746;
      public static final int txtPremiumSettings = 2131099747;
      public static final int txtScrollDelay = 2131099748;
      public static final int txtScrollDown = 2131099749;
      public static final int txtScrollSpeed = 2131099750;
      public static final int txtScrollType = 2131099751;
      public static final int txtTileBlink = 2131099752;
      public static final int txtUnlockSettings = 2131099753;
      public static final int txtWallpaperPerformance = 2131099754;
      public static final int wide = 2131099755;

      private id() {}
   }

   public static final class integer {
      public static final int ParticleCountFree = 2131165184;
      public static final int ParticleCountFull = 2131165185;
      public static final int ParticleCountMax = 2131165186;
      public static final int ParticleCountMaxFree = 2131165187;
      public static final int ScrollDelayDefault = 2131165188;
      public static final int ScrollSpeedDefault = 2131165189;
      public static final int ScrollTypeDefault = 2131165190;
      public static final int TimeOfDayFree = 2131165191;
      public static final int TimeOfDayFull = 2131165192;
      public static final int WallpaperPerformanceDefault = 2131165193;
      public static final int cancel_button_image_alpha = 2131165194;
      public static final int google_play_services_version = 2131165195;
      public static final int status_bar_notification_info_maxnum = 2131165196;

      private integer() {}
   }

   public static final class layout {
      public static final int activity_main = 2131230720;
      public static final int ambilwarna_dialog = 2131230721;
      public static final int custom_settings = 2131230722;
      public static final int main = 2131230723;
      public static final int notification_action = 2131230724;
      public static final int notification_action_tombstone = 2131230725;
      public static final int notification_media_action = 2131230726;
      public static final int notification_media_cancel_action = 2131230727;
      public static final int notification_template_big_media = 2131230728;
      public static final int notification_template_big_media_custom = 2131230729;
      public static final int notification_template_big_media_narrow = 2131230730;
      public static final int notification_template_big_media_narrow_custom = 2131230731;
      public static final int notification_template_custom_big = 2131230732;
      public static final int notification_template_icon_group = 2131230733;
      public static final int notification_template_lines_media = 2131230734;
      public static final int notification_template_media = 2131230735;
      public static final int notification_template_media_custom = 2131230736;
      public static final int notification_template_part_chronometer = 2131230737;
      public static final int notification_template_part_time = 2131230738;
      public static final int spinner_closed_item = 2131230739;
      public static final int spinner_dropdown_item = 2131230740;

      private layout() {}
   }

   public static final class menu {
      public static final int activity_main = 2131296256;

      private menu() {}
   }

   public static final class raw {
      public static final int fs_alpha_cut = 2131361792;
      public static final int fs_default = 2131361793;
      public static final int vs_alpha_cut = 2131361794;
      public static final int vs_default = 2131361795;

      private raw() {}
   }

   public static final class string {
      public static final int affectNeighbors = 2131427328;
      public static final int app_name = 2131427329;
      public static final int backColor = 2131427330;
      public static final int bounce = 2131427331;
      public static final int changeColors = 2131427332;
      public static final int colorBleed = 2131427333;
      public static final int common_google_play_services_enable_button = 2131427334;
      public static final int common_google_play_services_enable_text = 2131427335;
      public static final int common_google_play_services_enable_title = 2131427336;
      public static final int common_google_play_services_install_button = 2131427337;
      public static final int common_google_play_services_install_text = 2131427338;
      public static final int common_google_play_services_install_title = 2131427339;
      public static final int common_google_play_services_notification_channel_name = 2131427340;
      public static final int common_google_play_services_notification_ticker = 2131427341;
      public static final int common_google_play_services_unknown_issue = 2131427342;
      public static final int common_google_play_services_unsupported_text = 2131427343;
      public static final int common_google_play_services_update_button = 2131427344;
      public static final int common_google_play_services_update_text = 2131427345;
      public static final int common_google_play_services_update_title = 2131427346;
      public static final int common_google_play_services_updating_text = 2131427347;
      public static final int common_google_play_services_wear_update_text = 2131427348;
      public static final int common_open_on_phone = 2131427349;
      public static final int common_signin_button_text = 2131427350;
      public static final int common_signin_button_text_long = 2131427351;
      public static final int description = 2131427352;
      public static final int fastest = 2131427353;
      public static final int flipSpeed = 2131427354;
      public static final int freeControls = 2131427355;
      public static final int freeSettings = 2131427356;
      public static final int friction = 2131427357;
      public static final int fromTheList = 2131427358;
      public static final int frontColor = 2131427359;
      public static final int getFullVersion = 2131427360;
      public static final int green = 2131427361;
      public static final int gridDistance = 2131427362;
      public static final int hello = 2131427363;
      public static final int hideColorSettings = 2131427364;
      public static final int imagePath = 2131427365;
      public static final int imagePathDescription = 2131427366;
      public static final int liveWallpaperNotSupported = 2131427367;
      public static final int lockedDownloadableContent = 2131427368;
      public static final int lockedRealTime = 2131427369;
      public static final int lockedSelectImageMessage = 2131427370;
      public static final int lockedSettings = 2131427371;
      public static final int lockedSettingsMessage = 2131427372;
      public static final int lockedTimeOfDay = 2131427373;
      public static final int lockedTrueColor = 2131427374;
      public static final int name = 2131427375;
      public static final int noScroll = 2131427376;
      public static final int noSpeed = 2131427377;
      public static final int offsetScroll = 2131427378;
      public static final int particleCount = 2131427379;
      public static final int particleLimit = 2131427380;
      public static final int particlesZero = 2131427381;
      public static final int pleaseSelect = 2131427382;
      public static final int pointDistance = 2131427383;
      public static final int premiumSettings = 2131427384;
      public static final int projectileCount = 2131427385;
      public static final int promoText = 2131427386;
      public static final int promoTextOld = 2131427387;
      public static final int promoUrl = 2131427388;
      public static final int promoUrlOld = 2131427389;
      public static final int randomColors = 2131427390;
      public static final int red = 2131427391;
      public static final int reverseLift = 2131427392;
      public static final int saveSettings = 2131427393;
      public static final int scrollDelay = 2131427394;
      public static final int scrollDownToPreview = 2131427395;
      public static final int scrollSpeed = 2131427396;
      public static final int scrollType = 2131427397;
      public static final int scrollUpToShowSettings = 2131427398;
      public static final int selectBackground = 2131427399;
      public static final int selectColorScheme = 2131427400;
      public static final int selectMode = 2131427401;
      public static final int selectParticle = 2131427402;
      public static final int setWallpaper = 2131427403;
      public static final int settingsHeading = 2131427404;
      public static final int settingsLockedText = 2131427405;
      public static final int settingsUnlockedText = 2131427406;
      public static final int sharedPrefs = 2131427407;
      public static final int showColorSettings = 2131427408;
      public static final int speed = 2131427409;
      public static final int staticTime = 2131427410;
      public static final int status_bar_notification_info_overflow = 2131427411;
      public static final int swarmLeaderboard = 2131427412;
      public static final int swarmLogin = 2131427413;
      public static final int swarmSubmitScore = 2131427414;
      public static final int swipeScroll = 2131427415;
      public static final int tileBlink = 2131427416;
      public static final int trueColor = 2131427417;
      public static final int trueColorSelectedMessage = 2131427418;
      public static final int useRealTime = 2131427419;
      public static final int usingRealTime = 2131427420;
      public static final int wallpaperPerformance = 2131427421;
      public static final int wallpaperSettings = 2131427422;

      private string() {}
   }

   public static final class style {
      public static final int AppBaseTheme = 2131492864;
      public static final int HeadingCollapsed = 2131492865;
      public static final int HeadingExpanded = 2131492866;
      public static final int SettingsText = 2131492867;
      public static final int StandardButton = 2131492868;
      public static final int StandardCheckbox = 2131492869;
      public static final int StandardSeekBar = 2131492870;
      public static final int StandardSpinner = 2131492871;
      public static final int TextAppearance_Compat_Notification = 2131492872;
      public static final int TextAppearance_Compat_Notification_Info = 2131492873;
      public static final int TextAppearance_Compat_Notification_Info_Media = 2131492874;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131492875;
      public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492876;
      public static final int TextAppearance_Compat_Notification_Media = 2131492877;
      public static final int TextAppearance_Compat_Notification_Time = 2131492878;
      public static final int TextAppearance_Compat_Notification_Time_Media = 2131492879;
      public static final int TextAppearance_Compat_Notification_Title = 2131492880;
      public static final int TextAppearance_Compat_Notification_Title_Media = 2131492881;
      public static final int Widget_Compat_NotificationActionContainer = 2131492882;
      public static final int Widget_Compat_NotificationActionText = 2131492883;

      private style() {}
   }

   public static final class styleable {
      public static final int[] FontFamily = new int[]{2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
      public static final int FontFamilyFont_font = 0;
      public static final int FontFamilyFont_fontStyle = 1;
      public static final int FontFamilyFont_fontWeight = 2;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFetchStrategy = 2;
      public static final int FontFamily_fontProviderFetchTimeout = 3;
      public static final int FontFamily_fontProviderPackage = 4;
      public static final int FontFamily_fontProviderQuery = 5;
      public static final int[] FontFamilyFont = new int[]{2130771971, 2130771978, 2130771979};
      public static final int[] LoadingImageView = new int[]{2130771969, 2130771980, 2130771981};
      public static final int LoadingImageView_circleCrop = 0;
      public static final int LoadingImageView_imageAspectRatio = 1;
      public static final int LoadingImageView_imageAspectRatioAdjust = 2;
      public static final int[] SignInButton = new int[]{2130771968, 2130771970, 2130771982};
      public static final int SignInButton_buttonSize = 0;
      public static final int SignInButton_colorScheme = 1;
      public static final int SignInButton_scopeUris = 2;

      private styleable() {}
   }

   public static final class xml {
      public static final int glwallpaper = 2131623936;

      private xml() {}
   }
}
