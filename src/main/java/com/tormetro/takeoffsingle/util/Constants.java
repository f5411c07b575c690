/*
 * Holds app-wide values read by static reference: the REST base address and its relative endpoint
 * paths, broadcast actions, request, message and state codes, storage folder names, contact query
 * columns, and non-final globals that keep their defaults (0, null, not recording) until assigned.
 */
package com.tormetro.takeoffsingle.util;

import android.app.Activity;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.tormetro.takeoffsingle.R;

import java.util.ArrayList;
import java.util.List;

public class Constants {

	/**
	 * Base address of the REST service; it ends with a slash and the endpoint constants below,
	 * such as "User/login", start without one, so joining them gives a single separator.
	 */
	public static final String URL = "http://203.0.113.10/index.php/Rest/";
	public static final String TEMP_URL = "https://www.baidu.com/";
	public static final String SHARE_DOWN = "http://203.0.113.10/app.apk";
	public static final String SHARE_AUT_URL = "http://www.share-portal.example/Indexp.aspx";
	/**
	 * Non-final, unlike the address constants, so the share title and content can be reassigned at
	 * runtime and every reader sees the last value stored.
	 */
	public static String SHARE_AUT_TITLE = "跟上我，带你“脱单”带你飞！";
	public static String SHARE_CONTENT = "";
	public static final String HELP = "http://203.0.113.10/help.html";
	/**
	 * Broadcast intent actions; a sender and its receiver only match when both use the same
	 * string, so each value should be changed here only.
	 */
	public static final String MESSAGE_LIST_ACTION = "com.tormetro.takeoffsingle.ui.message.MessageUI";
	public static final String ALL_CANDIDATE_ACTION = "com.tormetro.takeoffsingle.ui.campuscrazy.AllCandidateBroadcast";
	public static final String SAME_CANDIDATE_ACTION = "com.tormetro.takeoffsingle.ui.campuscrazy.SameCandidateBroadcast";
	public static final String TAB_ACTION = "com.tormetro.takeoffsingle.ui.TabReceiver";
	/**
	 * Relationship kinds are String codes, so compare them with equals rather than ==.
	 */
	public static final String ME_LIKE = "1";
	public static final String LIKE_ME = "2";
	public static final String MUTUAL = "3";
	/**
	 * Status codes are Strings too, "1" for success and "0" for failure; compare them with equals.
	 */
	public static final String STATUSSUCCESS = "1";
	public static final String STATUSFAILURE = "0";
	
	public static String CHAT_TYPE_PERSONAL = "1";
	public static String CHAT_TYPE_TRIBE = "2";
	public static String CHAT_TYPE_HU = "3";

	/**
	 * Codes for the three campus lists, numbered 1 to 3 as the trailing notes show: school,
	 * followed, replies.
	 */
	public static final int campusCrazySchool = 1;// 校内
	public static final int campusCrazyFocus = 2;// 关注
	public static final int campusCrazyReply = 3;// 回复
	/**
	 * Activity request codes: pick picture 1, take photo 2, result 4; they must differ from each
	 * other so an activity result can be routed back to the right step.
	 */
	public static final int TAKE_PHO_REQUEST_CODE = 2;
	public static final int PICK_PIC_REQUEST_CODE = 1;
	public static final int RESOULT_PHO_REQUEST_CODE = 4;
	/**
	 * Kinds of returned data, 1 to 5; NO_RETURN (5) is also the Message.what that
	 * DialogUtil.showGuideDialog sends when its image is tapped.
	 */
	public static final int JSON_DATA = 1;
	public static final int IMAGE_DATA = 2;
	public static final int BYTE_DATA = 3;
	public static final int DATA = 4;
	public static final int NO_RETURN = 5;
	public static final int REQUEST_FAILED = -1;//网络请求失败
	public static final int PREPARE_OPERATE = -1000;//操作请使用-1000开始
	public static final int MESS_CALLBACK = 100;// 网络请求返回消息

	// #####群聊类型######
	public static final int NEAR_TRIBE = 4;// 种群扎堆
	public static final int NEAR_NEIGHBORS = 8;// 校园邻居
	public static final int NEAR_TAKEOFF = 9;// 加入好友
	public static final int NEAR_JOIN = 10;// 放飞自我
	public static final int NEAR_TRIBALEDATA = 11;// 缘来如花开部落资料
	public static final int NEAR_PERSONALDATA = 12;// 个人资料页
	public static final int NEAR_DELETEPERSON = 13;// 踢人
	// ############################

	// #############首页-viewpage的切页######################
	public static final int VIEWPAGE_CLICK = 10;// 首页-viewpage自动切页的消息码
	// #############################################################

	// #############用户列表的消息码#########################
	public static final int POPUTILS_BUDDY_SORTING = 101;// 好友匹配排序条件
	public static final int POPUTILS_LAUNCH_DYNAMIC = 102;// 用工呼与用工意向
	public static final int POPUTILS_SHARE = 103;// 分享到
	// #############################################################
	
	
	
	public static final int CHAT_MAX_TIME = 50;// 录音最大时间S
	public static final int CHAT_MIX_TIME = 1;// 录音最小时间S
	/**
	 * Unlike the second-based limits above, this interval is in milliseconds: 30000 / 1000 = 30 s.
	 */
	public static final int CHAT_TEMP_TIME = 30000;// 临时时间30S更新一次
	/**
	 * Recording states 0, 1, 2 in the order a recording passes through them; CHAT_RECODE_STATE
	 * below holds the current one.
	 */
	public static final int CHAT_RECODE_NO = 0x00;// 录音未开始
	public static final int CHAT_RECODE_ING = 0x01;// 录音进行中
	public static final int CHAT_RECODE_ED = 0x02;// 录音结束
	public static final int CHAT_COMMON_WORD_CODE = 3;// 常用语
	
	// #########动态消息类型##############################
	public static final int DYNAMIC_ORIGINATOR_VOTE = 111;// 发起者投票PK
	public static final int DYNAMIC_CHALLENGER_VOTE = 112;// 挑战者投票PK
	public static final int DYNAMIC_PRAISE = 113;// 赞
	public static final int DYNAMIC_COMMENT = 114;// 评论
	public static final int DYNAMIC_REPLAY_COMMENT = 115;// 回复
	public static final int DYNAMIC_REPORT = 116;// 举报
	public static final int DYNAMIC_EDIT = 117;// 编辑
	public static final int DYNAMIC_DELETE = 118;// 删除
	public static final int DYNAMIC_INVOLVED_PK = 119;// 参与PK
	public static final int DYNAMIC_DETAIL = 120;// 动态详情
	// ##############################################################
	public static String[] FaceEmoStr = { "emoji", "mascot" };
	public static int[] FaceEmo = new int[FaceEmoStr.length];
	/**
	 * DENSITY and the lower-case density further down are separate fields, both 0 until assigned;
	 * writing one does not change the other.
	 */
	public static float DENSITY = 0;
	
	/**
	 * Shared recording state, starting at CHAT_RECODE_NO; being static and non-final, every screen
	 * reads and writes the same value.
	 */
	public static int CHAT_RECODE_STATE = CHAT_RECODE_NO;//全局录音状态
	
	
	//############活动类型############
	public static final int[] TEAM_TYPE_ID ={
		R.drawable.icon_hug_game,
		R.drawable.icon_hug_eat,
		R.drawable.icon_hug_sport,
		R.drawable.icon_hug_travel,
		R.drawable.icon_hug_ktv,
		R.drawable.icon_hug_learning
	};

	
	
	
	
	
	public static float density = 0;

	public static final String IMG_AFTER = "_300";
	/**
	 * Folder suffixes begin with a slash and are appended to path, as BitmapHelp does with _imgIco
	 * to form its cache directory.
	 */
	public static final String _audio = "/com.tormetro.takeoffsingle/audio";
	public static final String _imgIco = "/com.tormetro.takeoffsingle/image/ico";
	
	private final static String _path = "/com.tormetro.takeoffsingle/";

	/**
	 * Starts null; it must be assigned before BitmapHelp first builds its cache, because string
	 * concatenation would otherwise fix the folder as "null" followed by the suffix.
	 */
	public static String path;
	public static final String PICNAME = "pic.png";
	public static final String IMG_PATH = "img_path";//图片缓存路径

	/**
	 * The reference is final but the list is not: activities can be added and removed, and any
	 * held here stay reachable for the life of the process until removed; ArrayList is not
	 * synchronized.
	 */
	public static final List<Activity> listActivity = new ArrayList<Activity>();

	public static int width = 0;

	public static int height = 0;

	public static final String DB_NAME = "single.db";//数据库名
	// #############联系人信息##############//
	public final static String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID };
	/**
	 * Column positions in PHONES_PROJECTION: name 0, number 1, photo id 2, contact id 3;
	 * reordering the projection means changing these, e.g. a cursor read at index 1 returns the
	 * number.
	 */
	public final static int PHONES_DISPLAY_NAME_INDEX = 0;
	public final static int PHONES_NUMBER_INDEX = 1;
	public final static int PHONES_PHOTO_ID_INDEX = 2;
	public final static int PHONES_CONTACT_ID_INDEX = 3;
	// #############接口URL######################################
	public static final String USERREGISTER = "User/register";
	/**
	 * Endpoint paths are Controller/action pairs relative to URL.
	 */
	public static final String USERGETCODE = "User/getcode";
	public static final String SYSGAMELIST = "Sys/gamelist";
	public static final String SYSREGIONLIST = "Sys/regionlist";
	public static final String SYSSCHOOLLIST = "Sys/schoollist";
	public static final String USERFINDPASS = "User/findpass";
	public static final String USERUPDATEPASS = "User/updatepass";
	public static final String USERLOGIN = "User/login";
	public static final String USERINFO = "User/userinfo";
	public static final String USERUPDATEUSER = "User/updateuser";
	public static final String USERADDRLIST = "User/addrList";
	public static final String USERNEARSINGLELIST = "User/nearSingleList";
	public static final String USERRANK = "User/rank";
	public static final String SYSTAGADD = "Sys/tagadd";
	public static final String USERSEARCH = "User/search";
	public static final String USERFOLLOWUSER = "User/followUser";
	public static final String USERTOPLIST = "User/toplist";
	public static final String USERLIKELIST = "User/likelist";
	public static final String USERNEARUSERLIST = "User/nearUserList";
	public static final String USERRRUSERLIST = "User/rruserList";
	public static final String USERADDIMG = "User/addUserImg";
	public static final String USERDELIMG = "User/delUserImg";
	public static final String USERINVITE = "User/invite_list";
	public static final String USERVISITLOG = "User/visit_log";
	public static final String USERAUTHENTICATION = "User/authentication";
	public static final String USERMYSCHOOLLIST = "User/myschoollist";
	public static final String USERADDMYSCHOOL = "User/addmyschool";
	public static final String USERREMOVENEARUSER = "User/removeNearUser";
	
	
	
	
	
	public static final String LIKEUSER = "User/likeUser";
	public static final String USERUPDATEADDRLIST = "User/updateAddrList";
	public static final String TRIBESEARCH = "Tribe/search";
	public static final String TRIBEUSERLIST = "Tribe/userlist";
	public static final String TRIBEADD = "Tribe/add";
	public static final String TRIBEUPDATE = "Tribe/update";
	public static final String TRIBEREMOVEUSER = "Tribe/removeUser";
	public static final String TRIBEADDSDJUNCT = "Tribe/addSdjunct";
	public static final String TRIBEMOVESDJUNCT = "Tribe/removeSdjunct";
	public static final String TRIBECHIEF = "Tribe/chief";
	public static final String TRIBERECOMMENDLIST = "Tribe/recommendList";
	public static final String TRIBEMYTRIBELIST = "Tribe/myTribeList";
	public static final String TRIBENEARTRIBELIST = "Tribe/nearTribeList";
	public static final String TRIBEAUTHUSERLIST = "Tribe/authuserlist";
	public static final String TRIBEEXIT = "Tribe/exitTribe";
	public static final String TRIBEINFO = "Tribe/info";
	public static final String SYSTAGLIST = "Sys/taglist";
	public static final String BLOGLIST = "Blog/alllist";
	public static final String BLOGDEL = "Blog/del";
	public static final String BLOGREPORT = "Blog/report";
	/**
	 * Unlike the relative paths, this and the next entry are full addresses, so they must not be
	 * joined onto URL.
	 */
	public static final String ZHONGCHOU = "http://m.zhongchou.cn/deal-show/id-123058";
	public static final String HUAFEI = "http://www.share-portal.example/NewsmShow.aspx?new=264";
	public static final String BLOGREPLYME = "Blog/replyme";
	public static final String USER_AUTHUSERLIST = "User/authuserlist";
	
	public static final String SYSVOTE = "Sys/vote";
	public static final String BLOGINFO = "Blog/bloginfo";
	public static final String SYSABLIST = "Sys/Ablist";
	public static final String SYSABAPPLY = "Sys/AbApply";
	public static final String BLOGCOMM = "Blog/comm";
	public static final String BLOGSEND = "Blog/send";
	public static final String BLOGLIKE = "Blog/like";
	public static final String BLOGSENDPK = "Blog/sendpk";
	public static final String BLOGPKVOTE = "Blog/pkvote";
	
	
	public static final String IMTARGETINFO = "Im/getTargetInfo";
	public static final String IMINFO = "Im/info";
	public static final String IMMSGLOG = "Im/msglog";
	public static final String IMSEND = "Im/send";
	public static final String BLOGUPDATE = "Blog/update";
	
	public static final String TEAMSEARCH = "Team/search";
	/**
	 * Despite the SYS prefix in its name, this value targets the Blog controller.
	 */
	public static final String SYSTOPICLIST = "Blog/topiclist";
	/**
	 * The name says feedback but the value is a version check on the Work controller, separate
	 * from SYS_VERSION_CHECK on Sys.
	 */
	public static final String FEEDBACK = "Work/version_check";
	public static final String TEAMUPDATE = "Team/update";
	public static final String TEAMINFO = "Team/info";
	public static final String SYS_VERSION_CHECK = "Sys/version_check";
	public static final String TEAMREMOVEUSER = "Team/removeUser";
	public static final String TEAMNEARTEAMLIST = "Team/nearTeamList";
	public static final String TEAMMYTEAMLIST = "Team/myteamlist";
	public static final String TEAMEXIT = "Team/exitTeam";
	public static final String TEAMADD = "Team/add";
	public static final String TEAMLIKE = "Team/like";
	public static final String TEAMCREATE = "Team/create";
	public static final String TEAMRECOMMENDLIST = "Team/recommendList";
	public static final String TEAMUSERLIST = "Team/userlist";
	public static final String TEAMREPORT = "Team/report";
	
	
	


}
