/*
 * Wraps the customer app's backend calls: each public method builds a Retrofit call through
 * ApiClient and ApiService, enqueues it, and reports the outcome to the caller's Handler as a
 * Message whose numeric what code (and sometimes obj payload) the caller must switch on. Replies
 * are parsed with fastjson as an envelope in which status.code 0 means success and result carries
 * the payload. The session id comes from the user info that UserInfoManager has stored; some
 * methods send null when no user is stored, while others read it without a check and so need a
 * logged-in user. autoLogin saves the returned user before it calls updatePermissions, which reads
 * that stored user. createPost, getPostSettings and sharePost react to status 93100 or 93103 by
 * clearing the stored user, logging out of Facebook, broadcasting LOG_OUT_BROADCAST, opening login
 * and finishing the calling Activity.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.login.LoginManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.manager.LoginHelper;
import io.ubt.alaeat.customer.manager.UserInfoManager;
import io.ubt.alaeat.customer.platform.param.CreatePostParam;
import io.ubt.alaeat.customer.platform.param.MemberSocialAccountInfo;
import io.ubt.alaeat.customer.platform.param.PostImageEmbeddable;
import io.ubt.alaeat.customer.platform.vo.DefaultAddressInfo;
import io.ubt.alaeat.customer.platform.vo.MemberStores;
import io.ubt.alaeat.customer.platform.vo.PostSettingVo;
import io.ubt.alaeat.customer.platform.vo.ShopVo;
import io.ubt.alaeat.customer.platform.vo.Store;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import json.JsonMap;

import picture.select.SelectedMedia;

import helper.LocalStore;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.util.AppInfoUtil;
import app.util.AppState;
import app.util.LogUtils;
import app.util.PermissionUtil;
import app.util.PrefUtils;

/**
 * Stateless facade: it has no fields apart from the shared instance, so every call stands alone
 * and overlapping calls don't interfere in this class.
 */
public class CustomerApi {
	/**
	 * Eager singleton, built when the class loads, so getInstance needs no locking and gives every
	 * caller the same object.
	 */
	private static CustomerApi instance = new CustomerApi();

    /**
     * Also used inside autoLogin's callback to reach updatePermissions on the same shared object.
     */
    public static CustomerApi getInstance() {
        return instance;
    }
    /**
     * 添加收藏
     * @param context
     */
    public void addFavoriteShop(Context context, long shopId, Handler handler) {
    	// The session id is read from the stored user, or null when none is stored, and the
    	// request is queued at once. The handler gets 22 on status 0 and 23 on a non-zero status,
    	// an exception or a transport failure; a reply with an empty body sends nothing.
    	ApiClient.getInstance().create(ApiService.class).addFavoriteShop(shopId, UserInfoManager.create(context).loadUserInfo() != null ? UserInfoManager.create(context).loadUserInfo().getSessionId() : null).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					// string() reads and closes the body, so it can be consumed only once. For a
					// non-2xx reply Retrofit's body() is null, so this line throws and the catch
					// below sends 23.
					String resStr = response.body().string();
					// An empty body skips every branch, so the handler hears nothing for it.
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						// A reply without a status object throws here, which also ends in the
						// catch and its 23.
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							Message msg = Message.obtain();
							msg.what = 22;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(23);
							}
						}
					}
				} catch (Exception e) {
					// The logged path text is only a label; the actual route is defined by
					// ApiService.
					LogUtils.logException("api/member/favorite-shop/{shopId} Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(23);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// onFailure covers transport problems such as no connection or a timeout, where no
				// HTTP reply exists to parse.
				LogUtils.logRequestFailure("api/member/favorite-shop/{shopId} Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(23);
				}
			}
		});
    }

    /**
     * 自动登录
     * @param context
     */
    public void autoLogin(final Context context, final Handler handler) {
        // The auth code saved by an earlier login is the only credential sent; with no stored
        // user, null is passed on and the server decides the outcome.
        UserInfoManager.UserInfo userInfo = UserInfoManager.create(context).loadUserInfo();
        String authCode = null;
        if (null != userInfo) {
            authCode = userInfo.getAuthCode();
        }
        // Split out so the request building and reply handling live in one place.
        loginWithAuthCode(context, authCode, handler);
    }

    /**
     * 自动登录
     * @param context
     */
    private void loginWithAuthCode(final Context context, String authCode, final Handler handler) {
        // Body fields: a fixed client tag, the auth code, the flavor's version-check name and the
        // installed version code, serialised as UTF-8 JSON.
        JSONObject jsonMap = new JSONObject();
        jsonMap.put("client", "customerApp");
        jsonMap.put("authCode", authCode);
        // The app name depends on the build flavor currently selected in Constants, so each flavor
        // reports its own name.
        jsonMap.put("appName", Constants.getInstance().getCurrentFlavor().getVersionCheckName());
        // The numeric version code comes from AppInfoUtil, which lets the server compare it
        // against the versions it accepts.
        jsonMap.put("verNo", AppInfoUtil.getVersionCode(context));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonMap.toJSONString());

        // Queued asynchronously; the result arrives through the handler as 5 with the user map, or
        // as 4 or 0 as the existing notes below describe.
        ApiClient.getInstance().create(ApiService.class).autoLogin(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // As elsewhere, a non-2xx reply has a null body, so this throws and the catch
                    // sends 4.
                    String userJson = response.body().string();
                    if (userJson.length() > 0) {
                        Log.e("【用户数据】","用户信息2");
                        JSONObject jsonMap = JSON.parseObject(userJson);
                        int code = jsonMap.getJSONObject("status").getIntValue("code");
                        if (code == 0) {
                        	// result is parsed into a JsonMap so it can be read as a map and also
                        	// handed to the caller as msg.obj.
                        	JsonMap user = JSON.parseObject(jsonMap.getString("result"), JsonMap.class);
                            // Runs before the user is saved; the group-order flag is written to
                            // LocalStore whatever happens to the later steps.
                            cacheGroupOrder(user);
                            // Converts the login map into the persisted UserInfo form, which
                            // carries the new session id and auth code.
                            UserInfoManager.UserInfo userInfo = UserInfoManager.UserInfo.fromLoginResult(user);
                            // Saving must come before updatePermissions: that method returns early
                            // when no user is stored and sends the stored session id, so calling
                            // it first would report for the old or missing session.
                            UserInfoManager.create(context).saveUserInfo(userInfo);
                            // The same handler is passed on, so after 5 it may also receive 34 or
                            // 35 once the permission upload completes.
                            getInstance().updatePermissions(context, handler);

							// meta is optional; without it AppState keeps whatever group-order
							// value it already had.
							if (user.containsKey("meta")) {
								JSONObject meta = user.getJSONObject("meta");
								if (meta != null) {
									// getBooleanValue gives false for a missing key, so AppState
									// gets "1" only for an explicit true and "0" otherwise.
									String inProgressGroupOrder = meta.getBooleanValue("inProgressGroupOrder") ?  "1" : "0";
									AppState.getInstance().setGroupOrderInProgress(inProgressGroupOrder);
								}
							}

							// Sent last, so by the time the handler sees 5 the user is already
							// saved and AppState updated.
							Message msg = Message.obtain();
							msg.what = 5;
							msg.obj = user;
							handler.sendMessage(msg);

                        } else {
                            // Any non-zero status or an exception sends 4; a network failure sends 0.
                            // An empty reply sends nothing.
                            if (handler != null) {
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The label names the auto-login route; parsing errors from any step above,
                    // including the save, land here.
                    LogUtils.logException("app/api/check-version/auto-login Failed", e);
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("app/api/check-version/auto-login Request Failed", t);
                if (handler != null) {
					// A transport failure sends 0 instead of 4, which lets the caller tell a
					// network problem from a rejected login.
					handler.sendEmptyMessage(0);
				}
            }

            // Helper inside the callback so it can use the captured context; it only ever writes
            // "1" and never clears the flag.
            public void cacheGroupOrder(JSONObject result) {
                JSONObject meta = result.getJSONObject("meta");
                // Sets hasGotoGroupOrderPage to "1" when meta reports an in-progress group order;
                // a missing meta leaves LocalStore untouched.
                if (meta != null && meta.getBoolean("inProgressGroupOrder")) {
                    LocalStore.create(context).put("hasGotoGroupOrderPage", "1");
                }
			}
        });

    }

    /**
     * 创建分享
     * @param context
     */
    public void createPost(final Context context, List<SelectedMedia> selectedMedias, CreatePostParam createPostParam, final Handler handler) {
        // 创建分享，保存分享内容，如果有文件保存文件和图片
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // hasFile records whether any local file was attached, which decides below whether a file
        // part goes into the request at all.
        boolean hasFile = false;
        // Each selected media becomes one PostImageEmbeddable in createPostParam's image list, in
        // the order of the list; media whose compressed and original paths are both null are
        // skipped.
        for (SelectedMedia media : selectedMedias) {
            // The compressed copy is preferred so the smaller file is uploaded; the original path
            // is only the fallback.
            String path = media.getCompressPath();
        	if (path == null) {
        		path = media.getPath();	
        	}
            if (path != null) {
                PostImageEmbeddable image;
                // A path starting with "http" is treated as already on the server: its URL goes
                // into the post and no file is uploaded.
                if (path.startsWith("http")) {
                    image = new PostImageEmbeddable(path, media.getSequenceNum() - 1);
                    createPostParam.getImages().add(image);
                } else {
                    // Local file: the image entry has a null URL and the bytes go as a "file"
                    // part, which the server is left to match to the entry by position.
                    hasFile = true;
                    // The file name is the last segment of the original path, for example
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg", even when the compressed path is the one
                    // uploaded.
                    media.setFileName(media.getPath().split("/")[media.getPath().split("/").length-1]);
                    // Sequence numbers are one-based in the media and zero-based in the post, so
                    // sequence 1 becomes index 0.
                    image = new PostImageEmbeddable(null, media.getSequenceNum() - 1);
                    createPostParam.getImages().add(image);
                    File file = new File(path);
                    // Each part is typed with the media's own MIME type and read from disk when
                    // the request is written, not here.
                    multipartBuilder.addPart(MultipartBody.Part.createFormData("file", media.getFileName(),  RequestBody.create(MediaType.parse(media.getMimeType()), file)));
                }
            }
        }

        // Part map for the request: "post" always, "file" only when at least one local file was
        // attached.
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // Without local files the multipart builder has no parts, so it is left out rather than
        // built empty.
        if (hasFile) {
            requestBodyMap.put("file", multipartBuilder.build());
        }

        // Serialised after the loop so the JSON includes the image entries added above.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(createPostParam));
        requestBodyMap.put("post", body);

        // With no stored user the request is never sent: login opens and the calling screen
        // closes, so the context must be an Activity. The handler gets no message on this path.
        if (UserInfoManager.create(context).loadUserInfo() == null) {
            LoginHelper.openLogin(context);
            ((Activity) context).finish();
            return;
        }

        // The session id is read again from the stored user, which the check above has just
        // confirmed exists.
        ApiClient.getInstance().create(ApiService.class).createPost(requestBodyMap, UserInfoManager.create(context).loadUserInfo().getSessionId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String resStr = response.body().string();
                        JSONObject jsonMap = JSON.parseObject(resStr);
                        int code = jsonMap.getJSONObject("status").getIntValue("code");
                        // 93100 and 93103 end the session: the stored user is cleared, Facebook
                        // login is logged out, other screens are told through the local broadcast,
                        // and login replaces this screen. The handler gets nothing.
                        if (code == 93100 || code == 93103) {
                        	UserInfoManager.create(context).clearUserInfo();
							//facebook
							LoginManager.getInstance().logOut();
                            Intent intent = new Intent();
                            intent.setAction("LOG_OUT_BROADCAST");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            LoginHelper.openLogin(context);
                            ((Activity) context).finish();
                            return;
                        }
                        // Any other status, including a non-zero one, is passed on as 11 with the
                        // result field as a string; a null body sends nothing, and exceptions send
                        // 12.
                        if (handler != null) {
                            // The body string is parsed again; result may be null when the server
                            // sends no result.
                            JSONObject result = JSON.parseObject(resStr);

                            Message msg = Message.obtain();
                            msg.what = 11;
                            msg.obj = result.getString("result");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Parsing errors and non-2xx replies, whose body() is null when read
                    // elsewhere, both end here with 12.
                    LogUtils.logException("api/social-media/post Failed", e);
                    if (handler != null) {
                        handler.sendEmptyMessage(12);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("api/social-media/post Request Failed", t);
                if (handler != null) {
                    handler.sendEmptyMessage(12);
                }
            }
        });
    }

    /**
     * 取消收藏
     * @param context
     */
    public void removeFavoriteShop(Context context, long shopId, Handler handler) {
    	// Mirror of addFavoriteShop with its own codes: 24 on status 0, 25 on a non-zero status,
    	// an exception or a transport failure, and nothing for an empty body.
    	ApiClient.getInstance().create(ApiService.class).removeFavoriteShop(shopId, UserInfoManager.create(context).loadUserInfo() != null ? UserInfoManager.create(context).loadUserInfo().getSessionId() : null).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = response.body().string();
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							Message msg = Message.obtain();
							msg.what = 24;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(25);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("api/member/favorite-shop/{shopId} Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(25);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("api/member/favorite-shop/{shopId} Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(25);
				}
			}
		});
    }

    /**
     * 获取店铺信息
     * @param context
     */
    public void getShopInfo(Context context, long shopId, Handler handler) {
    	// Fetches one shop by id; the session id is sent when a user is stored and null otherwise.
    	ApiClient.getInstance().create(ApiService.class).getShopInfo(shopId, UserInfoManager.create(context).loadUserInfo() != null ? UserInfoManager.create(context).loadUserInfo().getSessionId() : null).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = response.body().string();
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							// result is mapped into a Store and sent as 38; a non-zero status, an
							// exception or a transport failure sends 39.
							Store store =  JSON.parseObject(jsonMap.getString("result"), Store.class);
							Message msg = Message.obtain();
							msg.what = 38;
							msg.obj = store;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(39);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("app/api/shop-info Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(39);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("app/api/shop-info Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(39);
				}
			}
		});
    }
	
    /**
     * 获取服务器上的客户端 配置信息
     */
    public void getAppConfig(Handler handler) {
    	// Needs no user or context. Only success is reported: the result object goes out as 39,
    	// and errors are logged but never sent to the handler.
    	ApiClient.getInstance().create(ApiService.class).getAppConfig().enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = response.body().string();
					Log.e("【配置】","json=" + resStr);
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						// A non-zero status has no else branch, so the caller hears nothing and
						// must cope with no reply.
						if (code == 0) {
							JSONObject appConfigMap =  jsonMap.getJSONObject("result");
							Message msg = Message.obtain();
							msg.what = 39;
							msg.obj = appConfigMap;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					// Exceptions are only logged; no message reaches the handler.
					LogUtils.logException("api/app/config Failed", e);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("api/app/config Request Failed", t);
			}
		});
    }
    
    /**
     * GPS定位 获取附近可用的商户
     */
    public void getShopListByLocation(final Context context, String latitude,String longitude,String city,String state,String street,String zipcode,Handler handler) {
    	// Address fields are sent as given; null values are passed into the JSON object unchanged.
    	JSONObject jsonMap = new JSONObject();
 		jsonMap.put("city", city);
 		jsonMap.put("latitude", latitude);
 		jsonMap.put("longitude", longitude);
 		jsonMap.put("state", state);
 		jsonMap.put("street", street);
 		// The zipcode parameter is sent under the key "zipCode".
 		jsonMap.put("zipCode", zipcode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonMap.toJSONString());


    	// The app id is parsed to a long before the call is queued, so a non-numeric id throws
    	// NumberFormatException to the caller and no request is made.
    	ApiClient.getInstance().create(ApiService.class).getShopListByLocation(Long.parseLong(Constants.getAppId()), UserInfoManager.create(context).loadUserInfo() != null ? UserInfoManager.create(context).loadUserInfo().getSessionId() : null, body).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = response.body().string();
					Log.e("【外卖日志】","店铺列表数据5555" + resStr);
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							// result here is a bare array of stores, wrapped into MemberStores so
							// the handler gets the same type for 20 that getNearbyShopList sends;
							// a non-zero status, an exception or a failure sends 21.
							List<Store> stores =  JSON.parseArray(jsonMap.getString("result"), Store.class);
							MemberStores memberStores = new MemberStores();
							memberStores.setShopList(stores);
							Message msg = Message.obtain();
							msg.what = 20;
							msg.obj = memberStores;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(21);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("app/api/shop-list Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(21);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("app/api/shop-list Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(21);
				}
			}
		});
    }
    
    /**
     * 获取Banner
     * @param context
     */
    public void getBannerList(Context context, final Handler handler) {
    	// The banner request passes an empty string as its only argument.
    	ApiClient.getInstance().create(ApiService.class).getBannerList("").enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response.body() != null) {
						String resStr = response.body().string();
						Log.e("🌞🌞🌞","resStr=" + resStr);
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						// Only status 0 is reported, as 46 with result kept as a raw JSON string;
						// any other status, an exception or a transport failure sends nothing.
						if (code == 0) {
							if(handler != null) {
								Message msg = Message.obtain();
								msg.what = 46;
								msg.obj = jsonMap.getString("result");
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("47 Failed", e);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("47 Request Failed", t);
			}
		});
    }

    /**
     * 获取用户信息
     * @param context
     */
    public void getMemberInfo(Context context, final Handler handler) {
    	// Reads the session id without a null check, so it must only be called while a user is
    	// stored; otherwise it throws before any request is made.
    	ApiClient.getInstance().create(ApiService.class).getMemberInfo(UserInfoManager.create(context).loadUserInfo().getSessionId()).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response.body() != null) {
						String resStr = response.body().string();
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							if(handler != null) {
								Message msg = Message.obtain();
								msg.what = 26;
								// The whole envelope, not just result, goes out as obj with 26, so
								// the handler reads the member data under "result". Nothing is
								// sent on a non-zero status or on an error.
								msg.obj = jsonMap;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("27 Failed", e);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("27 Request Failed", t);
			}
		});
    }
    /**
     * 获取默认地址
     * @param context
     */
    public void getDefaultAddress(Context context, Handler handler) {
    	// Default address of the stored user, or a request with a null session when none is
    	// stored.
    	ApiClient.getInstance().create(ApiService.class).getDefaultAddress(UserInfoManager.create(context).loadUserInfo() != null ? UserInfoManager.create(context).loadUserInfo().getSessionId() : null).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = response.body().string();
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							String result =  jsonMap.getString("result");
							Log.e("【🔥🔥🔥】","地址=" + result);
							// result becomes a DefaultAddressInfo sent as 40; a non-zero status,
							// an exception or a failure sends 41.
							DefaultAddressInfo defaultAddressInfo =  JSON.parseObject(result, DefaultAddressInfo.class);
							
							Message msg = Message.obtain();
							msg.what = 40;
							msg.obj = defaultAddressInfo;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(41);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("app/api/shop-list Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(41);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("app/api/shop-list Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(41);
				}
			}
		});
    }

    /**
     * 获取附近商户列表
     * @param context
     */
    public void getNearbyShopList(Context context, String latitude,String longitude,int currentPage,Handler handler) {
    	// Paged nearby search: coordinates and page number go to the server as given, and the app
    	// id is parsed as in getShopListByLocation, with the same NumberFormatException risk.
    	ApiClient.getInstance().create(ApiService.class).getNearbyShopList(Long.parseLong(Constants.getAppId()), UserInfoManager.create(context).loadUserInfo() != null ? UserInfoManager.create(context).loadUserInfo().getSessionId() : null,latitude,longitude,currentPage).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = "";
					// A missing body yields an empty string, so a non-2xx reply sends nothing here
					// instead of throwing.
					if(response != null && response.body() !=null) {
						resStr = response.body().string();
					}
					Log.e("【外卖日志】","店铺列表数据333" + resStr);
					// Because of the empty-string default above, an error reply and a genuinely
					// empty reply both fall through silently.
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
                        String errorMsg = jsonMap.getJSONObject("status").getString("msg");
						if (code == 0) {
							// Here result already has the MemberStores shape and is parsed
							// directly, unlike the location search, which wraps a bare list.
							MemberStores memberStores =  JSON.parseObject(jsonMap.getString("result"), MemberStores.class);
							Message msg = Message.obtain();
							msg.what = 20;
							msg.obj = memberStores;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							// A non-zero status sends 21 with the server's status.msg as obj,
							// while exceptions and transport failures send 21 with a null obj, so
							// the handler must accept both.
							if (handler != null) {
                                Message msg = Message.obtain();
                                msg.what = 21;
                                msg.obj =  errorMsg;
                                handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					// Any parse error goes here and sends 21 with no obj.
					LogUtils.logException("app/api/shop-list Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(21);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e("【外卖日志】","店铺列表数据xxx" + t.getMessage());
				LogUtils.logRequestFailure("app/api/shop-list Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(21);
				}
			}
		});
    }

    /**
     * 打开Notification页面
     * @param url
     * @param handler
     */
    public void openNotificationPage(String url,Handler handler){
        // The URL must be non-null: it is searched for "?" before anything else. The reply is
        // handled the same way in both branches below.
        Log.e("【】","展示Notification的页面"+url);
        // Stays empty when the URL has no query, so openPage still gets a map.
        Map<String,String> paramMap = new HashMap<>();
        // 如果带有参数,先将url和参数拆分出来
        if(url.indexOf("?")>0){
            // Only a "?" after the first character counts as a query start; a URL beginning with
            // "?" goes through whole. For example "page/detail?id=7&type=a" gives the path
            // "page/detail" and the map {id=7, type=a}.
            String realUrl = url.substring(0,url.indexOf("?"));
            String param = url.substring(url.indexOf("?")+1);
            Log.e("【】","拆分参数 url="+realUrl+"  paramStr="+param);
            String[] params = param.split("&");
            if(params!=null && params.length>0){
                for(int i=0;i<params.length;i++){
                    String paramSubStr = params[i];
                    // Only the first "=" in a piece is found, so the value keeps any later "=".
                    int index = paramSubStr.indexOf("=");
                    // Values are taken as they stand, with no URL decoding. When a key repeats,
                    // the last value wins. Only the first "=" splits a pair, so "a=b=c" gives
                    // a="b=c". A piece with no "=" (or an empty query) carries no pair and is skipped.
                    if (index < 0) continue;
                    // Keys and values are used raw, so an encoded value stays encoded when
                    // openPage sends it.
                    paramMap.put(paramSubStr.substring(0,index),paramSubStr.substring(index+1));
                }
            }

            // Path and parameters are sent separately, so ApiService builds the query itself.
            // Status 0 gives 10 with result as a string; anything else gives 0.
            ApiClient.getInstance().create(ApiService.class).openPage(realUrl,paramMap).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resStr = response.body().string();
                        if (resStr.length() > 0) {
                            JSONObject jsonMap = JSON.parseObject(resStr);
                            Log.e("【】","展示Notification的页面😊"+resStr);
                            int code = jsonMap.getJSONObject("status").getIntValue("code");
                            if (code == 0) {
                                String result = jsonMap.getString("result");
                                Message msg = Message.obtain();
                                msg.what = 10;
                                msg.obj = result;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("【】","展示Notification的页面😭😭"+e.getMessage());
                        LogUtils.logException("api/app/check Failed", e);
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("【】","展示Notification的页面😭"+t.getMessage());
                    LogUtils.logRequestFailure("{api} Request Failed", t);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }else{
            // No query present: the URL goes through unchanged with the empty map, and the
            // outcomes are the same as in the branch above.
            ApiClient.getInstance().create(ApiService.class).openPage(url,paramMap).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resStr = response.body().string();
                        if (resStr.length() > 0) {
                            JSONObject jsonMap = JSON.parseObject(resStr);
                            Log.e("【】","展示Notification的页面😊"+resStr);
                            int code = jsonMap.getJSONObject("status").getIntValue("code");
                            if (code == 0) {
                                String result = jsonMap.getString("result");
                                Message msg = Message.obtain();
                                msg.what = 10;
                                msg.obj = result;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("【】","展示Notification的页面😭😭"+e.getMessage());
                        LogUtils.logException("api/app/check Failed", e);
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("【】","展示Notification的页面😭"+t.getMessage());
                    LogUtils.logRequestFailure("{api} Request Failed", t);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * 获取支付的配置
     * @param context
     */
    public void getPaymentConfig(final Context context, final Handler handler) {
    	// The session id is read without a check, so a user must be stored before calling.
    	ApiClient.getInstance().create(ApiService.class).getPaymentConfig(UserInfoManager.create(context).loadUserInfo().getSessionId()).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response.body() != null) {
						String resStr = response.body().string();
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						// Status 0 sends 17 with the result object. A non-zero status, a null
						// body, an exception and a transport failure all send 42, so the caller
						// gets exactly one reply per request.
						if (code == 0) {
							if(handler != null) {
								Message msg = Message.obtain();
								msg.what = 17;
								msg.obj = jsonMap.getJSONObject("result");
								handler.sendMessage(msg);
							}
						} else {
                            Message message = Message.obtain();
                            message.what = 42;
                            handler.sendMessage(message);
                        }
					}else {
                        // A null body means a non-2xx HTTP reply, handled like a non-zero status.
                        Message message = Message.obtain();
                        message.what = 42;
                        handler.sendMessage(message);
                    }
				} catch (Exception e) {
					LogUtils.logException("/payment/config/get Failed", e);
                    Message message = Message.obtain();
                    message.what = 42;
                    handler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("/payment/config/get Request Failed", t);
                Message message = Message.obtain();
                message.what = 42;
                handler.sendMessage(message);
			}
		});
    }

    /**
     * 通过ID获取网页内容
     * @param id
     * @param handler
     */
    public void getLandingPage(String id,Handler handler){
        // Fetches landing-page content by id without any session.
        ApiClient.getInstance().create(ApiService.class).getLandingPage(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String resStr = response.body().string();
                    if (resStr.length() > 0) {
                        JSONObject jsonMap = JSON.parseObject(resStr);
                        Log.e("【日志】","请求Html的数据="+resStr);
                        int code = jsonMap.getJSONObject("status").getIntValue("code");
                        // Only status 0 is reported, as 43 with result parsed into a JsonMap; a
                        // non-zero status sends nothing, while exceptions and transport failures
                        // send 44.
                        if (code == 0) {

                            // JsonMap lets the caller read the page fields by key from msg.obj.
                            JsonMap mapResult = JSON.parseObject(jsonMap.getString("result"), JsonMap.class);
                            Message msg = Message.obtain();
                            msg.what = 43;
                            msg.obj = mapResult;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                            Log.e("【POP日志】","POPUP已经从接口获取了网页数据啦");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("api/landing-page/findOne/{id} Failed", e);
                    if (handler != null) {
                        handler.sendEmptyMessage(44);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("api/landing-page/findOne/{id} Request Failed", t);
                if (handler != null) {
                    handler.sendEmptyMessage(44);
                }
            }
        });
    }
    /**
     * 获取POPUP列表
     * @param context
     */
    public void loadPopupList(final Context context,final Handler handler) {
    	// Logged-out requests send an empty user id and a null session, so the server can still
    	// return popups for anonymous users.
    	String userId = "";
    	String sessionId = null;
    	// All three values come from the stored user info, which is loaded again on each call.
    	if (UserInfoManager.create(context).loadUserInfo() != null) {
    		userId = UserInfoManager.create(context).loadUserInfo().getId();
    		sessionId =  UserInfoManager.create(context).loadUserInfo().getSessionId();
    	}else {
    		userId = "";
    		sessionId = null;
    	}
    	
    	// The popup list is not passed through the handler: on success it is stored in
    	// preferences, and 45 only says the attempt finished.
    	ApiClient.getInstance().create(ApiService.class).loadPopupList(userId,sessionId).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = response.body().string();
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							// result is kept as the raw JSON string, so readers of SP_POPUP_LIST
							// parse it themselves.
							String result = jsonMap.getString("result");
							// Written before 45 is sent, so a handler that reacts to 45 can read
							// the new list. On a non-zero status or an error the previously stored
							// list stays in place.
							PrefUtils.put(context, "SP_POPUP_LIST", result);
							if (handler != null) {
								handler.sendEmptyMessage(45);
							}
							Log.e("【POP日志】","POPUP已经保存到本地了" + result);
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(45);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("app/api/shop-info Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(45);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("app/api/shop-info Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(45);
				}
			}
		});
    }
    /**
     * 发布配置
     * @param context
     */
    public void getPostSettings(final Context context, final Handler handler) {
        // Needs a stored user for the session id. Status 93100 or 93103 runs the same logout path
        // as createPost; any other status sends 13 with result mapped into PostSettingVo.
        ApiClient.getInstance().create(ApiService.class).getPostSettings(UserInfoManager.create(context).loadUserInfo().getSessionId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String resStr = response.body().string();
                        JSONObject jsonMap = JSON.parseObject(resStr);
                        int code = jsonMap.getJSONObject("status").getIntValue("code");
                        // On a session-ending code, login replaces the calling screen, which must
                        // be an Activity, and the handler gets nothing.
                        if (code == 93100 || code == 93103) {
                        	UserInfoManager.create(context).clearUserInfo();
							//facebook
							LoginManager.getInstance().logOut();
                            Intent intent = new Intent();
                            intent.setAction("LOG_OUT_BROADCAST");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            LoginHelper.openLogin(context);
                            ((Activity) context).finish();
                            return;
                        }
                        // A non-zero status other than the two session codes still sends 13;
                        // result may then be absent and vo null.
                        if (handler != null) {
                            JSONObject result = JSON.parseObject(resStr);
                            PostSettingVo vo = result.getObject("result", PostSettingVo.class);
                            Message msg = Message.obtain();
                            msg.what = 13;
                            msg.obj = vo;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("api/social-media/post/configuration Failed", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("api/social-media/post/configuration Request Failed", t);
            }
        });
    }

    /**
     * 获取商家列表
     * @param context
     */
    public void getShopList(final Context context, final Handler handler) {
    	// The app id is passed as a string here, so no parsing happens before the call.
    	ApiClient.getInstance().create(ApiService.class).getShopList(Constants.getAppId()).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String resStr = response.body().string();
					if (resStr.length() > 0) {
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							// result is a list of ShopVo sent as 7; a non-zero status, an
							// exception or a failure sends 8.
							List<ShopVo> shops = JSON.parseArray(jsonMap.getString("result"), ShopVo.class);
							
							Message msg = Message.obtain();
							msg.what = 7;
							msg.obj = shops;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(8);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logException("api/shop/list/{oid} Failed", e);
					if (handler != null) {
						handler.sendEmptyMessage(8);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("api/shop/list/{oid} Request Failed", t);
				if (handler != null) {
					handler.sendEmptyMessage(8);
				}
			}
		});
    }

    /**
     * 标记通知已读
     * @param context
     */
    public void markNoticeRead(Context context, Long noticeId, String lastUpdatedDate, Handler handler) {
    	// Fire-and-forget: the reply is ignored and only transport failures are logged. Context
    	// and handler are not used.
    	ApiClient.getInstance().create(ApiService.class).markNoticeRead(noticeId, lastUpdatedDate).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("api/notice/mark-read Request Failed", t);
			}
		});
    }

    /**
     * 权限更新
     * @param context
     */
    public void updatePermissions(final Context context, final Handler handler) {
    	// Without a stored user nothing is sent and the handler gets no message.
    	UserInfoManager.UserInfo userInfo = UserInfoManager.create(context).loadUserInfo();
        if (userInfo == null) {
        	return;
        }

        // Reports whether location and push are currently enabled on the device, as two booleans
        // read from PermissionUtil when the call is made.
        JSONObject jsonMap = new JSONObject();
		jsonMap.put("canLocate", PermissionUtil.isLocationEnabled(context));
		jsonMap.put("canPush", PermissionUtil.isPushEnabled(context));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonMap.toJSONString());

        // The stored user is loaded again for the session id; autoLogin relies on this by saving
        // the new user first.
        ApiClient.getInstance().create(ApiService.class).updatePermissions(UserInfoManager.create(context).loadUserInfo().getSessionId(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String resStr = response.body().string();
                    if (resStr.length() > 0) {
                        JSONObject jsonMap = JSON.parseObject(resStr);
                        int code = jsonMap.getJSONObject("status").getIntValue("code");
                        // Status 0 sends 34; a non-zero status, an exception or a transport
                        // failure sends 35.
                        if (code == 0) {
                        	handler.sendEmptyMessage(34);
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(35);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("app/api/check-version/auto-login Failed", e);
                    if (handler != null) {
                        handler.sendEmptyMessage(35);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("api/app/permission/update Request Failed", t);
                if (handler != null) {
					handler.sendEmptyMessage(35);
				}
            }
        });
    }
    /**
     * 分享
     * @param context
     */
    public void sharePost(final Context context, final Handler handler, String postId, String sharedChannel) {
        // Records that a post was shared on a channel; a stored user is needed for the session id.
        ApiClient.getInstance().create(ApiService.class).sharePost(UserInfoManager.create(context).loadUserInfo().getSessionId(), postId, sharedChannel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String resStr = response.body().string();
                        JSONObject jsonMap = JSON.parseObject(resStr);
                        int code = jsonMap.getJSONObject("status").getIntValue("code");
                        // Same session-ending handling as createPost and getPostSettings; the
                        // handler gets nothing and the calling Activity closes.
                        if (code == 93100 || code == 93103) {
							UserInfoManager.create(context).clearUserInfo();
							//facebook
							LoginManager.getInstance().logOut();
							Intent intent = new Intent();
							intent.setAction("LOG_OUT_BROADCAST");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

							LoginHelper.openLogin(context);
							((Activity) context).finish();
							return;
						}

						// Any other status code counts as done and sends 14; the body is not
						// checked further.
						if (handler != null) {
                            handler.sendEmptyMessage(14);
                        }
                    } else if (response.errorBody() != null) {
                        // For a non-2xx reply Retrofit keeps the content in errorBody, which is
                        // logged; the handler gets no message, nor does it on exceptions or
                        // transport failures.
                        String resStr = response.errorBody().string();
                        LogUtils.logError("api/social-media/post/{postId}/shared/{sharedChannel} Failed" + resStr);
                    }
                } catch (Exception e) {
                    LogUtils.logException("api/social-media/post/{postId}/shared/{sharedChannel} Failed", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("api/social-media/post/{postId}/shared/{sharedChannel} Request Failed", t);
            }
        });
    }

    /**
     * 绑定社交账号
     * @param context
     */
    public void bindSocialAccount(final Context context, MemberSocialAccountInfo info, final Handler handler) {
        // The account info is serialised whole as the JSON body; a stored user is needed for the
        // session id.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(info));
        ApiClient.getInstance().create(ApiService.class).bindSocialAccount(UserInfoManager.create(context).loadUserInfo().getSessionId(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String resStr = response.body().string();
                        // The status code isn't checked: any parsed reply sends 15 with the result
                        // string, which may be null. Exceptions and transport failures send 16.
                        if (handler != null) {
                            JSONObject result = JSON.parseObject(resStr);

                            Message msg = Message.obtain();
                            msg.what = 15;
                            msg.obj = result.getString("result");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("api/social-media/information Failed", e);
                    if (handler != null) {
                        handler.sendEmptyMessage(16);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("api/social-media/information Request Failed", t);
                if (handler != null) {
                    handler.sendEmptyMessage(16);
                }
            }
        });
    }

    /**
     * 解除绑定社交账号
     * @param context
     */
    public void unbindSocialAccount(final Context context, String id, final Handler handler) {
        // A stored user is needed for the session id.
        ApiClient.getInstance().create(ApiService.class).unbindSocialAccount(id, UserInfoManager.create(context).loadUserInfo().getSessionId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any reply with a body sends 18 without reading it, so a non-zero status
                    // still looks like success; only transport failures are reported, as 19.
                    if (response.body() != null) {
                        if(handler != null) {
                            handler.sendEmptyMessage(18);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("api/social-media/information/unbind/{id} Failed", e);
                    if (handler != null) {
                        handler.sendEmptyMessage(19);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.logRequestFailure("api/social-media/information/unbind/{id} Request Failed", t);
                if (handler != null) {
                    handler.sendEmptyMessage(19);
                }
            }
        });
    }

    /**
     * 上传用户的Firebase Token
     * @param receiverId
     * @param token
     */
    public void uploadFirebaseToken(Context context, Long receiverId, String token,Handler handler) {
    	// Links the push token to the receiver id and the app id in one JSON body. No session is
    	// sent, and context and handler are not used.
    	JSONObject jsonMap = new JSONObject();
		jsonMap.put("receiverId", receiverId);
		jsonMap.put("token", token);
		jsonMap.put("appId", Constants.getAppId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonMap.toJSONString());
    	
    	// The reply is ignored and only transport failures are logged, so the caller learns
    	// nothing either way.
    	ApiClient.getInstance().create(ApiService.class).uploadFirebaseToken(body).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("api/notice/firebase/upload-token Request Failed", t);
			}
		});
    }

    /**
     * 上传用户头像
     * @param context
     */
    public void uploadMemberAvatar(Context context,File file,Handler handler) {
    	// The whole file is sent as one "file" part under its own name, streamed from disk when
    	// the request is written.
    	RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part name must match what the upload route expects.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
    	ApiClient.getInstance().create(ApiService.class).uploadMemberAvatar(UserInfoManager.create(context).loadUserInfo().getSessionId(),body).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response.body() != null) {
						String resStr = response.body().string();
						// Logs the traceId response header along with the body so a failed upload
						// can be matched to server logs.
						LogUtils.log("http", "api/member/upload traceId=" + response.headers().get("traceId") + " response =" + resStr);
						JSONObject jsonMap = JSON.parseObject(resStr);
						int code = jsonMap.getJSONObject("status").getIntValue("code");
						if (code == 0) {
							if(handler != null) {
								Message msg = Message.obtain();
								msg.what = 30;
								msg.obj = jsonMap.get("result");
								handler.sendMessage(msg);
							}
						}else {
                            // A non-zero status sends 31 with the server's status.msg; status 0
                            // sends 30 with the result value.
                            String errMsg = jsonMap.getJSONObject("status").getString("msg");
                            if (handler != null) {
                                Message msg = Message.obtain();
                                msg.what = 31;
                                msg.obj = errMsg;
                                handler.sendMessage(msg);
                            }
                        }
					}
				} catch (Exception e) {
					LogUtils.logException("api/member/upload Failed", e);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtils.logRequestFailure("api/member/upload Request Failed", t);
				// A transport failure also sends 31 but with a null obj; exceptions while parsing
				// are only logged and send nothing.
				if(handler != null) {
					Message msg = Message.obtain();
					msg.what = 31;
					handler.sendMessage(msg);
				}
			}
		});
    }
}
