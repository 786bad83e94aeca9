package ch.belletro.swissgeopartner;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int detailBanner=0x7f010001;
        public static final int detailListBanner=0x7f010002;
        public static final int updateTime=0x7f010000;
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int grey=0x7f050000;
    }
    public static final class drawable {
        public static final int addbookmark=0x7f020000;
        public static final int addcontact=0x7f020001;
        public static final int close=0x7f020018;
        public static final int full_screen_icon=0x7f020020;
        public static final int fullscreen=0x7f020021;
        public static final int gallery_circle=0x7f020022;
        public static final int gallery_belletro=0x7f020023;
        public static final int belletro_swissgeopartner=0x7f020028;
        public static final int ic_launcher=0x7f02002c;
        public static final int itineraire=0x7f020039;
        public static final int left_arrow=0x7f020041;
        public static final int mail=0x7f020044;
        public static final int map=0x7f020045;
        public static final int no_picture_big=0x7f020055;
        public static final int no_video=0x7f020056;
        public static final int pause=0x7f02006f;
        public static final int phone=0x7f020070;
        public static final int play=0x7f020075;
        public static final int removebookmark=0x7f020076;
        public static final int right_arrow=0x7f020077;
        public static final int web=0x7f020090;
    }
    public static final class id {
        public static final int close=0x7f08006f;
        public static final int GalleryDetails=0x7f08002e;
        public static final int VideoDetails=0x7f08002f;
        public static final int listPartners=0x7f080065;
        public static final int progressPartners=0x7f080066;
        public static final int listTitle=0x7f080067;
        public static final int listStreet=0x7f080068;
        public static final int listCity=0x7f080069;
        public static final int listTel=0x7f08006a;
        public static final int listAddBookmark=0x7f08006b;
        public static final int listGoToMap=0x7f08006c;
        public static final int banner=0x7f080008;
        public static final int detScroll=0x7f080018;
        public static final int detailImage=0x7f080019;
        public static final int detTitle=0x7f08001a;
        public static final int detTypes=0x7f08001b;
        public static final int detType=0x7f08001c;
        public static final int detStreet=0x7f08001d;
        public static final int detCity=0x7f08001e;
        public static final int detPhoneLayout=0x7f08001f;
        public static final int detPhone=0x7f080020;
        public static final int detWeb=0x7f080021;
        public static final int detAddContact=0x7f080022;
        public static final int detAddBookmark=0x7f080023;
        public static final int detPhoneTo=0x7f080024;
        public static final int detGoToMap=0x7f080025;
        public static final int detNavigate=0x7f080026;
        public static final int detGoToUrl=0x7f080027;
        public static final int detDescLayout=0x7f080028;
        public static final int detDescTitle=0x7f080029;
        public static final int detDesc=0x7f08002a;
        public static final int detOpeningLayout=0x7f08002b;
        public static final int detOpeningTitle=0x7f08002c;
        public static final int detOpening=0x7f08002d;
        public static final int galleryImage=0x7f080036;
        public static final int imagepartner=0x7f080038;
        public static final int galleryImageProgress=0x7f080037;
        public static final int galleryLayoutBase=0x7f080060;
        public static final int galleryView=0x7f080061;
        public static final int galleryLeftArrow=0x7f080062;
        public static final int galleryRightArrow=0x7f080063;
        public static final int galleryCount=0x7f080064;
        public static final int videoplayer=0x7f080085;
        public static final int videoview=0x7f080086;
        public static final int videoseeker=0x7f080087;
        public static final int videoprogress=0x7f080088;
        public static final int videocommand=0x7f080089;
        public static final int videofullscreen=0x7f08008a;
        public static final int partnersplash=0x7f08006d;
        public static final int splash=0x7f08006e;
    }
    public static final class layout {
        public static final int detail=0x7f030008;
        public static final int image=0x7f03000a;
        public static final int imagepartner=0x7f03000b;
        public static final int mediagallery=0x7f030014;
        public static final int partnerlist=0x7f030015;
        public static final int partnerrow=0x7f030016;
        public static final int partnersplash=0x7f030017;
        public static final int videoplayer=0x7f03001c;
    }
    public static final class string {
        public static final int phone_title=0x7f060000;
        public static final int phone_listrow=0x7f060001;
        public static final int det_desc=0x7f060002;
        public static final int det_opening=0x7f060003;
    }
    public static final class style {
        public static final int PartnerInfos=0x7f070002;
        public static final int PartnerText=0x7f070003;
        public static final int PartnerTitle=0x7f070000;
        public static final int PartnerType=0x7f070001;
        public static final int ListTitle=0x7f070004;
        public static final int ListText=0x7f070005;
    }
    public static final class styleable {
        public static final int[] ImagePartner={ 0x7f010000, 0x7f010001 };
        public static final int ImagePartner_detailBanner=1;
        public static final int ImagePartner_updateTime=0;
        public static final int[] PartnerList={ 0x7f010002 };
        public static final int PartnerList_detailListBanner=0;
    }
}
