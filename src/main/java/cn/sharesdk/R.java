package cn.sharesdk;

public final class R {

    public static final class drawable {
        public static final int ssdk_auth_title_back=0x7f020248;
        public static final int ssdk_back_arr=0x7f020249;
        public static final int ssdk_logo=0x7f02024a;
        public static final int ssdk_title_div=0x7f02024b;
    }

    public static final class string {
        public static final int bluetooth=0x7f0a005b;
        public static final int douban=0x7f0a0048;
        public static final int dropbox=0x7f0a0052;
        public static final int email=0x7f0a0043;
        public static final int evernote=0x7f0a004a;
        public static final int facebook=0x7f0a003f;
        public static final int facebookmessenger=0x7f0a0064;
        public static final int flickr=0x7f0a0050;
        public static final int foursquare=0x7f0a004d;
        public static final int google_plus_client_inavailable=0x7f0a0030;
        public static final int googleplus=0x7f0a004c;
        public static final int instagram=0x7f0a0054;
        public static final int instagram_client_inavailable=0x7f0a0033;
        public static final int instapager_email_or_password_incorrect=0x7f0a0063;
        public static final int instapager_login_html=0x7f0a002b;
        public static final int instapaper=0x7f0a005e;
        public static final int instapaper_email=0x7f0a005f;
        public static final int instapaper_login=0x7f0a0061;
        public static final int instapaper_logining=0x7f0a0062;
        public static final int instapaper_pwd=0x7f0a0060;
        public static final int kaixin=0x7f0a0042;
        public static final int kakaostory=0x7f0a0059;
        public static final int kakaostory_client_inavailable=0x7f0a0037;
        public static final int kakaotalk=0x7f0a0058;
        public static final int kakaotalk_client_inavailable=0x7f0a0036;
        public static final int line=0x7f0a005a;
        public static final int line_client_inavailable=0x7f0a0035;
        public static final int linkedin=0x7f0a004b;
        public static final int mingdao=0x7f0a0057;
        public static final int mingdao_share_content=0x7f0a0067;
        public static final int neteasemicroblog=0x7f0a0047;
        public static final int pinterest=0x7f0a004f;
        public static final int pinterest_client_inavailable=0x7f0a0032;
        public static final int pocket=0x7f0a005d;
        public static final int qq=0x7f0a004e;
        public static final int qq_client_inavailable=0x7f0a0031;
        public static final int qzone=0x7f0a003b;
        public static final int renren=0x7f0a0041;
        public static final int share_to_mingdao=0x7f0a0068;
        public static final int share_to_qq=0x7f0a0066;
        public static final int share_to_qzone=0x7f0a0065;
        public static final int share_to_qzone_default=0x7f0a0069;
        public static final int shortmessage=0x7f0a0044;
        public static final int sinaweibo=0x7f0a0039;
        public static final int sohumicroblog=0x7f0a0045;
        public static final int sohusuishenkan=0x7f0a0046;
        public static final int tencentweibo=0x7f0a003a;
        public static final int tumblr=0x7f0a0051;
        public static final int twitter=0x7f0a0040;
        public static final int use_login_button=0x7f0a006a;
        public static final int vkontakte=0x7f0a0053;
        public static final int website=0x7f0a002d;
        public static final int wechat=0x7f0a003c;
        public static final int wechat_client_inavailable=0x7f0a002f;
        public static final int wechatfavorite=0x7f0a003e;
        public static final int wechatmoments=0x7f0a003d;
        public static final int weibo_oauth_regiseter=0x7f0a002c;
        public static final int weibo_upload_content=0x7f0a002e;
        public static final int whatsapp=0x7f0a005c;
        public static final int whatsapp_client_inavailable=0x7f0a0038;
        public static final int yixin=0x7f0a0055;
        public static final int yixin_client_inavailable=0x7f0a0034;
        public static final int yixinmoments=0x7f0a0056;
        public static final int youdao=0x7f0a0049;
    }

}
