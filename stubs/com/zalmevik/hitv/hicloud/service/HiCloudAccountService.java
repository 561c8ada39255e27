/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): HiCloudAccountService, the
 * account calls; every parameter map holds the SDK's string fields (appKey, loginName, ...).
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;

import java.util.HashMap;

public interface HiCloudAccountService {

	AppCodeReply appAuth(HashMap<String, String> params);

	AppCodeSSO appAuthSSO(HashMap<String, String> params);

	SignonReplyInfo signon(HashMap<String, String> params);

	SignonReplyInfo register(HashMap<String, String> params);

	ReplyInfo refreshToken();

	ReplyInfo logout(HashMap<String, String> params);

	ReplyInfo validateMobile(HashMap<String, String> params);
}
