/*
 * Retrofit callback base that turns each response into exactly one of onMySuccess, onMyFailure or
 * onMyError for subclasses. A 200 body is decoded and parsed into BaseCallModel. A successful
 * model of a non-POST request is cached by URL before onMySuccess runs. A server failure either
 * triggers a forced-offline broadcast or has its msg translated through eError before onMyFailure,
 * while transport errors and non-200 statuses reach onMyError.
 */
package com.evrovo.wys.framework.server;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.receiver.ForceOfflineReceiver;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调基类：解析 BaseCallModel 并分发成功、失败与错误
 */

public abstract class HttpCallback<T> implements Callback<T> {
	private static final String TAG = HttpCallback.class.getSimpleName();
	/**
	 * Only this status reaches body parsing; every other status, including 400, goes to onMyError.
	 */
	private static final int HTTP_SUCCESS_CODE = 200;//http协议中请求成功的代码
	private static final String STR_POST = "POST";
	/**
	 * Prefix match, so codes such as "61" or "610" count as login failures.
	 */
	private static final String LOGIN_CODE = "61";
	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		Log.i(TAG, response.body() != null ? response.body().toString()
				: TextUtils.isEmpty(response.message()) ? "返回空" : response
						.message());
		if (response.raw().code() == HTTP_SUCCESS_CODE) {
			// This try also wraps onMySuccess and onMyFailure, so an exception thrown inside them,
			// JSONException included, is reported and becomes a "解析错误" failure.
			try {
				BaseCallModel baseCallModel = com.alibaba.fastjson.JSON
						.parseObject(ToastUtils.decodeBody(response.body().toString()),BaseCallModel.class);
				if (baseCallModel.success) {
					
					Request request = call.request();
					try {
						// Only non-POST responses are cached, keyed by the full request URL; the
						// old entry is removed before the new body is put.
						if (!STR_POST.equals(request.method())) {
							// Get请求时，才缓存请求网络数据。
							if (ApiClient.getInstance().getCache() != null) {
								String url = response.raw().request().url().url().toString();
								ApiClient.getInstance().getCache().remove(url);
								ApiClient.getInstance().getCache()
										.put(url, response.body().toString());
								String cacheSeconds = response.raw().header("cacheSeconds", "");
								ApiClient.getInstance().setCacheSeconds(url, cacheSeconds);
							}
						}
					} catch (Exception e){
						Log.e("HttpCallback", "缓存错误：" + e.getMessage());
					}
					onMySuccess(baseCallModel);
				} else if ("DuoDianLogin".equals(baseCallModel.msg)||(baseCallModel.code != null && baseCallModel.code.startsWith(LOGIN_CODE))) {
					if (ActivityCollector.INSTANCE.peek() != null) {
						Intent intent = new Intent (ActivityCollector.INSTANCE.peek(), ForceOfflineReceiver.class);
						ActivityCollector.INSTANCE.peek().sendBroadcast(intent);
					}
				} else {
					// Swaps a server error name for its display text, e.g. "password_error"
					// becomes "密码错误".
					baseCallModel.msg = eError.getMsg(baseCallModel.msg);
					onMyFailure(baseCallModel);
				}
			} catch (Exception e) {
				if (ActivityCollector.INSTANCE.peek() != null) {
					AnalyticsHolder.AnalyticsTracker.getInstance().reportError(ActivityCollector.INSTANCE.peek(), e.toString());
				}

				Log.e(TAG, e.getMessage(), e);
				// The fresh model carries only success=false and the fixed message; code, obj and
				// attributes stay null.
				BaseCallModel baseCallModel = new BaseCallModel();
				baseCallModel.success = false;
				baseCallModel.msg = "解析错误";
				onMyFailure(baseCallModel);
			}

		} else if (response.raw().code() == 400) {
			Log.e(TAG, response.raw().toString());
			onMyError("解析错误");
		} else {
			Log.e(TAG, response.raw().toString());
			onMyError("解析错误");
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		// Checks run in order: timeouts and connect errors give "连接超时", any RuntimeException or
		// unknown host gives "请连接网络", otherwise the throwable's own message or "未知异常".
		if (t instanceof SocketTimeoutException) {// 超时错误
			this.onMyError("连接超时");
		} else if (t instanceof ConnectException) {// 连接错误
			this.onMyError("连接超时");
		} else if (t instanceof RuntimeException) {// 运行时异常
			this.onMyError("请连接网络");
		} else if (t instanceof UnknownHostException) {//找不到域名
			this.onMyError("请连接网络");
		} else if (t.getMessage() != null) {
			onMyError(t.getMessage());
		} else
			onMyError("未知异常");
	}

	/**
	 * 请求成功时回调
	 * 
	 */
	public abstract void onMySuccess(BaseCallModel baseCallModel)  throws JSONException;

	/**
	 * Receives either a server failure with its translated msg or a locally built parse-error
	 * model.
	 */
	public abstract void onMyFailure(BaseCallModel baseCallModel);

	/**
	 * 网络或解析出错时回调
	 * 
	 * @param message
	 */
	public abstract void onMyError(String message);

	/**
	 * 
	 * 所有返回错误码
	 * 
	 */
	public enum eError {
		/**
		 * Constant names must equal the server's msg strings exactly, because getMsg compares
		 * names with equals.
		 */
		oldPassError("原密码错误"), teacherDoing("用户申请教师处理中"), parentDoing(
				"用户申请家长处理中"), invalidIsbn("无效的书号！"), bookDisable("非常抱歉，您查看的图书已被禁用~"), bookNoPublish(
				"非常抱歉，您查看的图书还未发布~"), bookAdded("图书已收藏过"), notFullParams(
				"不完整的参数"), loginname_exsits("登录名已存在"), loginname_notexsits(
				"登录名不存在"), password_error("密码错误"), email_error("邮箱地址错误"), email_exsits(
				"邮箱地址已存在"), over_studentnums("超过最大接纳学生数"), over_currencycycle(
				"超过最大每周期货币数"), over_ordercycle("超过最大订阅周期"), not_exists("不存在的数据"), exists(
				"已存在的数据"), not_sign_teacher("未申请图书资质的教师"), currency_lack(
				"货币数不足"), noEmail("用户还未绑定邮箱地址"), noFile("该模块没有文件"), noUser(
				"用户不存在"), hasParise("已对该评论点赞"), machUserEmail("邮箱被多人使用"), verify_sended(
				"短信验证码已发送"), send_fail("短信验证码发送失败"), verify_code_error("短信验证码错误"), verify_code_invaild(
				"短信验证码无效"), phone_has_register("手机号码已注册"), DuoDianLogin(
				"多点登录"), already_evaluate("您已经评论过了"), not_enough_point("积分不足"), clazz_delete(
				"班级已删除"), member_existed("已加入别的班级"), approved("申请已被批准"), unapproved(
				"申请已被拒绝"), no_applys("没有申请记录"), clazz_not_exist("班级不存在"), fileNotExist("参赛表不存在"), teacher_user(
				"老师用户不能加入班级"), no_homework("暂无班级作业"), max_clazzs("最多创建十个班级"), homework_is_deleted(
				"作业已被删除"),

		login_from_student("学生账号请在学生页面登录"),
		login_from_teacher("教师账号请在教师页面登录"),

		field_too_long("超过文字限制"),

		student_canceled_apply("学生已取消申请"),
		entry_exsits("已收藏");

		private String value;

		private eError(String value) {
			this.value = value;
		}

		/**
		 * For example, "noUser" gives "用户不存在" and "xyz" gives "xyz". A null name gives null.
		 */
		public static String getMsg(String name) {
			// An empty result means no match yet; after a match the loop stops on the next
			// iteration.
			String result = "";
			for (eError e : eError.values()) {
				if (result.length() > 0)
					break;
				if (e.name().equals(name))
					result = e.value;
			}
			// Relies on every constant's text being non-empty, since an empty result is the
			// not-found signal.
			return result.length() == 0 ? name : result;
		}

	}

}
