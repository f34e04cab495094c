/*
 * Keeps the server addresses and endpoint routes as static strings. Both base addresses can be
 * replaced by the express.server system property, which is read once when the class is first
 * loaded; URLConstant and NORMAL have different defaults. Every endpoint is built by appending an
 * index.php route to HEAD during class initialization. The property must therefore be set before
 * this class is first touched, and assigning HEAD later changes none of the endpoint strings
 * already built. Most endpoints name their route in the r query parameter; HOTDONGTAIDETAIL,
 * FINDDYNAMICLIST and FINDNEWSCOMMENTLIST stop at /index.php with no route.
 */
package com.mivalio.express.net;

/**
 * <p>功能描述</p>
 * <p>URL和网页地址常量管理</p>
 */
public class URLS {
    /**
     * Read separately from NORMAL, so setting express.server points both at the same host, while
     * leaving it unset keeps their different defaults.
     */
    public static final String URLConstant = System.getProperty("express.server", "http://www.parcel-portal.example");
    /**
     * HOME_PAGE, WEIXIN_PAGE and WEIBO_PAGE are fixed and do not follow express.server.
     */
    public static final String HOME_PAGE = "http://www.parcel-portal.example";
    public static final String WEIXIN_PAGE = "http://www.parcel-portal.example/weixin.html";
    public static final String WEIBO_PAGE = "http://www.weibo.cn/u/1000000000";
    /**
     * A local database file name, not an address.
     */
    public static final String DB_NAME = "Express.db";

    /**
     * Holds only a path prefix ending in a hyphen, with no host; HTML is a separate suffix string.
     */
    public static final String MATCH_COMPANY = "/api-appajaxselectinfo-";
    public static final String QUERY_EXPRESS_RESULT = "/api-appajaxselectcourierinfo-";
    public static final String HTML = ".html";

    /**
     * Defaults to an https address, while URLConstant defaults to plain http.
     */
    private static String NORMAL = System.getProperty("express.server", "https://app.parcel-portal.example");
    /**
     * Public and not final, but the endpoints below copy its value when the class initializes, so
     * a later assignment affects only code that reads HEAD itself. URLS_CHECK_VERSION, one of
     * those endpoints, is the address that VersionInfo.checkNew fetches with a GET.
     */
    public static String HEAD = NORMAL;

    // ---------------------------------login-------------------------------//
    // 注册
    public static final String REGISTER = HEAD + "/index.php?r=user/register";
    // 忘记密码
    public static final String FORGETPWD = HEAD + "/index.php?r=user/lost";
    // 注册验证码
    public static final String REGISTERCODE = HEAD + "/index.php?r=user/yzm";

    // -------------------------------首页-----------------------------//
    // 登录
    public static final String LOGIN = HEAD + "/index.php?r=user/login";
    // 首页轮播图片
    public static final String ADIMAGES = HEAD + "/index.php?r=homeads/list";
    // 最热动态
    public static final String HOTDONGTAI = HEAD + "/index.php?r=dongtai/hotdongtai";
    // 赞最高动态
    public static final String ZANDONGTAI = HEAD + "/index.php?r=dongtai/zandongtai";
    // 热门动态详情
    public static final String HOTDONGTAIDETAIL = HEAD + "/index.php";
    // 动态评论列表
    public static final String PINGLUNDONGTAI = HEAD + "/index.php?r=dongtai/pinglundongtai";

    // -------------------------------群发短信-----------------------------//
    // 短信模板列表
    public static final String SMSLIST = HEAD + "/index.php?r=template/sel";
    // 添加短信模板
    public static final String SMSADD = HEAD + "/index.php?r=template/create";
    // 编辑短信模板
    public static final String SMSEDIT = HEAD + "/index.php?r=template/update";
    // 删除短信模板
    public static final String SMSDEL = HEAD + "/index.php?r=template/del";
    // 发送短信
    public static final String SENDSMS = HEAD + "/index.php?r=user/shortmessage";

    // -------------------------------联系人-----------------------------//
    // 联系人列表
    public static final String CONTACTLIST = HEAD + "/index.php?r=contact/clist";
    // 联系人详情
    public static final String CONTACTDETAIL = HEAD + "/index.php?r=contact/detail";
    // 推荐联系人列表
    public static final String RECOMMENDCONTACTLIST = HEAD + "/index.php?r=contact/ctuijian";
    // 添加联系人
    public static final String CONTACTADD = HEAD + "/index.php?r=contact/cadd";
    // 删除联系人
    public static final String CONTACTDELETE = HEAD + "/index.php?r=contact/cdel";
    // 联系人标签分组
    public static final String CONTACTLABELGROUPS = HEAD + "/index.php?r=tag/tlist";
    // 标签分组删除
    public static final String CONTACTLABELGROUPDETELE = HEAD + "/index.php?r=tag/tdel";
    // 添加标签分组
    public static final String CONTACTLABELGROUPADD = HEAD + "/index.php?r=tag/tadd";
    //  添加联系人到标签分组
    public static final String CONTACTLABELGROUPADDMEMBER = HEAD + "/index.php?r=tag/settaguser";
    // -------------------------------客户管理-----------------------------//
    // 客户管理列表
    public static final String CUSTOMERLIST = HEAD + "/index.php?r=customer/clist";
    // 添加客户
    public static final String CUSTOMERADD = HEAD + "/index.php?r=customer/cadd";
    // 删除客户
    public static final String CUSTOMERDETELE = HEAD + "/index.php?r=customer/cdel";
    // -------------------------------发现-----------------------------//
    // 动态列表--
    public static final String FINDDYNAMICLIST = HEAD + "/index.php";
    // 添加动态
    public static final String FINDDYNAMICRELEASE = HEAD + "/index.php?r=dongtai/dtadd";
    // 资讯列表
    public static final String FINDNEWSLIST = HEAD + "/index.php?r=zixun/zxlist";
    // 添加评论
    public static final String FINDNEWSCOMMENT = HEAD + "/index.php?r=zixun/plzx";
    // 评论列表
    public static final String FINDNEWSCOMMENTLIST = HEAD + "/index.php";
    // 评论赞
    public static final String FINDNEWSCOMMENTZAN = HEAD + "/index.php?r=zixun/zxzan";

    // -------------------------------我-----------------------------//
    // 个人详细信息
    public static final String USERDETAIL = HEAD + "/index.php?r=user/info";
    // 个人资料修改
    public static final String USEREDIT = HEAD + "/index.php?r=user/useredit";
    // 头像修改
    public static final String USERHEADIMGEDIT = HEAD + "/index.php?r=user/photo";
    // 关注列表
    public static final String USERATTENTION = HEAD + "/index.php?r=contact/guanzhulist";
    // 粉丝列表
    public static final String USERFANS = HEAD + "/index.php?r=contact/fanslist";
    // 关注
    public static final String ATTENTION = HEAD + "/index.php?r=contact/guanzhu";
    // 修改密码
    public static final String EDITPSD = HEAD + "/index.php?r=user/update";
    // 意见反馈
    public static final String FEEDBACK = HEAD + "/index.php?r=user/feedback";
    //支付宝加积分
    public static final String ZHIFUBAO = HEAD + "/index.php?r=alipay/createqrcode";
    //版本更新
    public static final String URLS_CHECK_VERSION = HEAD + "/index.php?r=user/Android";
    //提现
    public static final String TIXIAN = HEAD + "/index.php?r=alipay/tixian";
    //积分获取明细
    public static final String MINGXI = HEAD + "/index.php?r=alipay/moneylist";
    //动态删除
   public static final String DELET_DOTAI=HEAD+"/index.php?r=dongtai/dtdel";
}
