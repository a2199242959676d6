/*
 * Collects the server endpoint addresses as constants, each formed by appending an action path to
 * StaticData.SERVER_URL. SERVER_URL is a static final String set from a literal, so every one of
 * these concatenations is a compile-time constant. The compiler copies such constants into each
 * class that reads them, so changing the base address requires recompiling those classes, not only
 * this one. The constants are grouped by area under divider comments, and the class holds no
 * methods or mutable state.
 */
package com.dalvodor.combapp.utils;

/**
 * Some names share a path: FIND_PUSH and PUSH_INFO both end in findPush.action, and
 * SEND_SPACE_COMMENT_URL and COMMENT_SPACE_ORDER both end in comment.action. A request through
 * either name of a pair therefore reaches the same action. A constant's Java name can differ from
 * its path, as with GET_SYSTIME_URL pointing at getSystemMilli.action and RELY_SPACECOMMENT_URL at
 * rely.action. Similar names can also point at different actions: UPDATE_ORDER_URL and
 * UPDATE_ORDER_STATUS_URL name separate paths.
 */
public class UrlStrings {

	/**
	 * 获取网络时间
	 */
	public static final String GET_SYSTIME_URL = StaticData.SERVER_URL
			+ "getSystemMilli.action";

	/**
	 * 获取验证码
	 */
	public static final String GET_SMS_URL = StaticData.SERVER_URL
			+ "registerPhoneSMSAction.action";

	/**
	 * 提交验证码
	 */
	public static final String SUBMIT_CODE_URL = StaticData.SERVER_URL
			+ "registerPhone.action";

	/**
	 * 用户注册
	 */
	public static final String REGISTER_USER_URL = StaticData.SERVER_URL
			+ "registerUserAction.action";

	/**
	 * 用户登录
	 */
	public static final String USER_LOGIN_URL = StaticData.SERVER_URL
			+ "userLogin.action";

	/**
	 * 用户注销
	 */
	public static final String USER_LOGOUT_URL = StaticData.SERVER_URL
			+ "userQuit.action";

	/**
	 * 获取用户信息
	 */
	public static final String GET_USERINFO_URL = StaticData.SERVER_URL
			+ "findUserInfo.action";

	/**
	 * 上传用户头像
	 */
	public static final String UPLOAD_USER_IMAGE_URL = StaticData.SERVER_URL
			+ "uploadUserImage.action";

	/**
	 * 上传用户空间封面
	 */
	public static final String UPLOAD_HOUSE_LOGO_URL = StaticData.SERVER_URL
			+ "uploadHouseLogo.action";

	/**
	 * 更新用户信息
	 */
	public static final String UPDATE_USERINFO_URL = StaticData.SERVER_URL
			+ "updateUser.action";

	/**
	 * 修改用户信息
	 */
	public static final String MODIFY_USER_URL = StaticData.SERVER_URL
			+ "modifyUser.action";

	/**
	 * 更新用户资产
	 */
	public static final String UPDATE_USERACCOUNT_URL = StaticData.SERVER_URL
			+ "updateAccount.action";

	/**
	 * 获取验证码(忘记密码)
	 */
	public static final String GET_SMSPSW_URL = StaticData.SERVER_URL
			+ "sendForgetPasswordSMSAction.action";

	/**
	 * 忘记密码
	 */
	public static final String FORGET_PSW_URL = StaticData.SERVER_URL
			+ "forgetPW.action";

	/**
	 * 修改登录密码
	 */
	public static final String CHANGE_PSW_URL = StaticData.SERVER_URL
			+ "changePSW.action";

	/**
	 * 设置支付密码
	 */
	public static final String SET_PAY_PSW_URL = StaticData.SERVER_URL
			+ "setPayPassword.action";

	/**
	 * 账户充值
	 */
	public static final String RECHANGE_MONEY_URL = StaticData.SERVER_URL
			+ "rechargeMoney.action";

	/**
	 * 修改支付密码
	 */
	public static final String CHANGE_PAY_PSW = StaticData.SERVER_URL
			+ "modifyPayPassword.action";

	/**
	 * 忘记支付密码
	 */
	public static final String FORGET_PAY_PSW = StaticData.SERVER_URL
			+ "forgetPayPassword.action";

	/**
	 * 提供反馈意见
	 */
	public static final String SEND_FEEDBACK_URL = StaticData.SERVER_URL
			+ "feedBack.action";

	/**
	 * 获取消息信息
	 */
	public static final String GET_MESSAGEINFO_URL = StaticData.SERVER_URL
			+ "messageInfo.action";

	/**
	 * 删除消息
	 */
	public static final String DELECT_MESSAGE_URL = StaticData.SERVER_URL
			+ "deleteMessage.action";

	/**
	 * 发布消息
	 */
	public static final String PUBLISH_MESSAGE_URL = StaticData.SERVER_URL
			+ "publishMessage.action";

	/**
	 * 根据发布类别进行分类搜索
	 */
	public static final String QUERY_MESSAGE_BY_TYPE_URL = StaticData.SERVER_URL
			+ "sortTypeMessage.action";

	/**
	 * 获取空间信息
	 */
	public static final String GET_SPACEINFO_URL = StaticData.SERVER_URL
			+ "houseInfo.action";

	/**
	 * 获取空间评论
	 */
	public static final String GET_SPACE_COMMENT_URL = StaticData.SERVER_URL
			+ "viewComment.action";

	/**
	 * 发送空间评论
	 */
	public static final String SEND_SPACE_COMMENT_URL = StaticData.SERVER_URL
			+ "comment.action";

	/**
	 * 回复空间评论
	 */
	public static final String RELY_SPACECOMMENT_URL = StaticData.SERVER_URL
			+ "rely.action";

	/**
	 * 获取空间房间图片
	 */
	public static final String GET_SPACE_IMG = StaticData.SERVER_URL
			+ "getSpaceRollPic.action";

	/**
	 * 获取专家图片
	 */
	public static final String GET_EXPERT_IMG = StaticData.SERVER_URL
			+ "getExpertRollPic.action";

	/**
	 * 领队认证
	 */
	public static final String BECOME_EXPERT_URL = StaticData.SERVER_URL
			+ "becomeExpert.action";

	/**
	 * 获取专家信息
	 */
	public static final String EXPERT_MESSAGE_URL = StaticData.SERVER_URL
			+ "expertMessage.action";

	/**
	 * 获取所有专家信息
	 */
	public static final String QUERY_ALLEXPERT_URL = StaticData.SERVER_URL
			+ "queryForExpert.action";

	/**
	 * 获取领队类型信息
	 */
	public static final String GET_MORE_TYPE = StaticData.SERVER_URL
			+ "moreType.action";

	/**
	 * 上传用户身份证照片
	 */
	public static final String UPLOAD_IDCARD_URL = StaticData.SERVER_URL
			+ "uploadIdentityImage.action";

	/**
	 * 预约专家服务
	 */
	public static final String ADD_SERVICE_URL = StaticData.SERVER_URL
			+ "addService.action";

	/**
	 * 获取专家订单ID
	 */
	public static final String GET_PROFESSION_ORDERID = StaticData.SERVER_URL
			+ "produceOrder.action";

	/**
	 * 确认支付专家费用【账户余额】
	 */
	public static final String PAY_BY_ACCOUNT_URL = StaticData.SERVER_URL
			+ "payExpertByAccount.action";

	/**
	 * 发布空间信息
	 */
	public static final String PUBLISH_SPACE_URL = StaticData.SERVER_URL
			+ "publishSpace.action";

	/**
	 * 获取所有空间订单
	 */
	public static final String FIND_SPACE_ORDER_LIST = StaticData.SERVER_URL
			+ "spaceOrderList.action";

	/**
	 * 获取所有空间
	 */
	public static final String GET_ALL_SPACE_URL = StaticData.SERVER_URL
			+ "space.action";

	/**
	 * 确认支付空间费用
	 */
	public static final String SPACE_PAY_URL = StaticData.SERVER_URL
			+ "spacePay.action";
	/*********************** 新版专家 接口地址 ******************************/

	/**
	 * 生成订单
	 */
	public static final String PRODUCT_ORDER_URL = StaticData.SERVER_URL
			+ "productOrder.action";

	/**
	 * 点赞
	 */
	public static final String LIKE_EXPERT_URL = StaticData.SERVER_URL
			+ "likeExpert.action";

	/**
	 * 获取所有类型
	 */
	public static final String GET_ALL_TYPE = StaticData.SERVER_URL
			+ "getAllType.action";

	/**
	 * 专家订单评论
	 */
	public static final String COMMENT_EXPERT_URL = StaticData.SERVER_URL
			+ "commentExpert.action";

	/**
	 * 取消点赞
	 */
	public static final String CANCEL_LIKE_EXPERT_URL = StaticData.SERVER_URL
			+ "cancelLike.action";

	/**
	 * 专家点评回复
	 */
	public static final String REPLY_BY_EXPERT_URL = StaticData.SERVER_URL
			+ "relyByExpert.action";

	/**
	 * 获取专家服务订单
	 */
	public static final String FIND_EXPERT_ORDER_URL = StaticData.SERVER_URL
			+ "findExpertOrder.action";

	/**
	 * 修改专家信息
	 */
	public static final String MODIFY_EXPERTINFO_URL = StaticData.SERVER_URL
			+ "modifyExpertInfo.action";

	/**
	 * 更新专家信息
	 */
	public static final String UPDATE_EXPERT_URL = StaticData.SERVER_URL
			+ "updateExpert.action";

	/**
	 * 获取专家评论
	 */
	public static final String VIEW_EXPERT_COMMENT_URL = StaticData.SERVER_URL
			+ "viewExpertComment.action";

	/**
	 * 获取常引导词
	 */
	public static final String SEARCH_TOPS = StaticData.SERVER_URL
			+ "searchTopic.action";

	/**
	 * 查询相关元素【城市】
	 */
	public static final String FIND_ALL_CITY_URL = StaticData.SERVER_URL
			+ "findCityAll.action";

	/**************************** 预约服务接口 *********************************/

	/**
	 * 取消指定预约
	 */
	public static final String CANCEL_APPOINTMENT_URL = StaticData.SERVER_URL
			+ "cancelAppointment.action";

	/**
	 * 查询预约记录
	 */
	public static final String FIND_APPOINTMENT_RECORD = StaticData.SERVER_URL
			+ "appointmentRecord.action";

	/**
	 * 专家完成服务
	 */
	public static final String APPOINTMENT_END_URL = StaticData.SERVER_URL
			+ "appointmentEnd.action";

	/**
	 * 专家订单支付界面接口
	 */
	public static final String APPOINTMENT_PAY_URL = StaticData.SERVER_URL
			+ "appointmentPay.action";

	/**************************** 账户相关接口 *********************************/

	/**
	 * 设置支付账号
	 */
	public static final String SET_PAY_ACCOUNT = StaticData.SERVER_URL
			+ "payAccount.action";

	/**
	 * 查询账户资金
	 */
	public static final String GET_ACCOUNT_MONEY = StaticData.SERVER_URL
			+ "accountMoney.action";

	/**
	 * 存款生成订单ID
	 */
	public static final String GET_ACCOUNT_ORDERID = StaticData.SERVER_URL
			+ "produceMoneyOrder.action";

	/**
	 * 存款支付宝接口
	 */
	public static final String ALIPAY_SAVE_ACCOUNT = StaticData.SERVER_URL
			+ "chargePaying_alipay.action";

	/**
	 * 提款
	 */
	public static final String OUTPUT_MONEY = StaticData.SERVER_URL
			+ "withDraw.action";

	/**
	 * 查询资金流水
	 */
	public static final String MONEY_RECORD = StaticData.SERVER_URL
			+ "queryForRecord.action";

	/**
	 * 订单支付支付宝接口
	 */
	public static final String ALIPAY_PROFESSION = StaticData.SERVER_URL
			+ "confirmAppointmentPaying_alipay.action";

	/**************************** 空间相关接口 *********************************/

	/**
	 * 获取空间订单ID
	 */
	public static final String GET_SPACE_ORDERID = StaticData.SERVER_URL
			+ "produceSpaceOrder.action";

	/**
	 * 获取空间订单详情
	 */
	public static final String FIND_SPACE_ORDER_ALLINFO = StaticData.SERVER_URL
			+ "findSpaceOrderInfo.action";

	/**
	 * 提交空间订单
	 */
	public static final String SPACE_ORDER_URL = StaticData.SERVER_URL
			+ "spaceOrder.action";

	/**
	 * 取消空间预定
	 */
	public static final String CANCLE_SPACE_ORDER = StaticData.SERVER_URL
			+ "spaceOrderCancel.action";
	
	

	/**
	 * 修改空间状态
	 */
	public static final String UPDATE_SPACE_ORDER_STATUS_URL = StaticData.SERVER_URL
			+ "updateSpaceOrderStatus.action";

	/**
	 * 更新空间订单
	 */
	public static final String UPDATE_SPACE_ORDER_URL = StaticData.SERVER_URL
			+ "updateSpaceOrder.action";

	/**
	 * 更新订单
	 */
	public static final String UPDATE_ORDER_URL = StaticData.SERVER_URL
			+ "updateOrder.action";

	/**
	 * 空间订单支付接口
	 */
	public static final String ALIPAY_SPACE = StaticData.SERVER_URL
			+ "confirmSpacePaying.action";

	/**
	 * 空间评论
	 */
	public static final String COMMENT_SPACE_ORDER = StaticData.SERVER_URL
			+ "comment.action";

	/*************************** 获取已完成的接口 ***********************************/
	/**
	 * 获取已完成的接口
	 */
	public static final String FIND_FINISH_ORDER = StaticData.SERVER_URL
			+ "queryForFinishOrder.action";

	/**
	 * 检测评论的订单
	 */
	public static final String FIND_NOCOMMENT_ORDER = StaticData.SERVER_URL
			+ "queryForCommentOrder.action";

	/**
	 * Carries no description, so its role rests only on the server action it names; like the
	 * others, it is a compile-time constant resolved under SERVER_URL.
	 */
	public static final String ADD_TICKLING_URL = StaticData.SERVER_URL
			+ "addTickling.action";

	/**
	 * Despite the similar names, this is not the same action as FIND_SPACE_ORDER_ALLINFO or
	 * FIND_ALL_ORDER_BY_STATUS_URL; each targets its own path under SERVER_URL.
	 */
	public static final String FIND_ORDERINFO_URL = StaticData.SERVER_URL
			+ "findOrderInfo.action";
	/**
	 * 删除空间发布实体
	 */
	public static final String DELETE_SPACE_URL = StaticData.SERVER_URL
			+ "deleteSpace.action";
	/**
	 * 根据状态查询所有订单
	 */
	public static final String FIND_ALL_ORDER_BY_STATUS_URL = StaticData.SERVER_URL
			+ "findAllOrderByStatus.action";
	/**
	 * 更新预定订单
	 */
	public static final String UPDATE_ORDER_STATUS_URL = StaticData.SERVER_URL
			+ "updateOrderStatus.action";

	/**
	 * 查询自己发布的空间
	 */
	public static final String SELF_SPACE_PUBLISH = StaticData.SERVER_URL
			+ "selfSpacePublish.action";

	/**
	 * 查询自己发布的专家服务
	 */
	public static final String SELF_EXPERT_PUBLISH = StaticData.SERVER_URL
			+ "selfExpertPublish.action";

	/** 推送信息,获取系统发布的信息 **/
	public static final String FIND_PUSH = StaticData.SERVER_URL
			+ "findPush.action";

	/** 推送信息,获取推送历史信息 **/
	public static final String FIND_HISTORY_MESSAGE = StaticData.SERVER_URL
			+ "findPushHistory.action";

	/** 更新推送信息,获取系统发布的信息 **/
	public static final String PUSH_INFO = StaticData.SERVER_URL
			+ "findPush.action";

	/** 设置支付密码发送验证码 */
	public static final String SEND_PAYPSW_MSG = StaticData.SERVER_URL
			+ "sendPayPasswordSMS.action";

}
