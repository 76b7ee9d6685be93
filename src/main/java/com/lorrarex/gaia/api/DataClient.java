/*
 * Wraps the app's REST API in static methods. A Retrofit 1 adapter is built once in the static
 * initializer and turns DataService calls into HTTP requests, each carrying headers added per
 * request. Each fetch method unwraps the server's BaseResponse envelope through postResult, which
 * hands the first data value, or a failure, to the caller's callback on the main thread. Media
 * uploads take two steps: a storage token is fetched from the API, then the Qiniu UploadManager
 * sends the file to the server's /qiniu route, and the key it returns feeds a follow-up API call.
 * Publishing a post chains video upload, cover upload and post creation, and reports progress,
 * success and failure as EventBus events. The service proxy and the main-thread handler are static
 * state shared by every call.
 */
package com.lorrarex.gaia.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.api.request.CommentRequest;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.request.FollowRequest;
import com.lorrarex.gaia.api.request.MediaType;
import com.lorrarex.gaia.api.request.RegisterRequest;
import com.lorrarex.gaia.api.request.RegisterWeChatRequest;
import com.lorrarex.gaia.api.request.SearchUserRequest;
import com.lorrarex.gaia.api.request.TranslateRequest;
import com.lorrarex.gaia.api.request.UpdateProfileInfoRequest;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.ChatSessions;
import com.lorrarex.gaia.api.response.Comments;
import com.lorrarex.gaia.api.response.FavoritesVideo;
import com.lorrarex.gaia.api.response.Feeds;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.Meta;
import com.lorrarex.gaia.api.response.MultiCallback;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.PostMsgs;
import com.lorrarex.gaia.api.response.Posts;
import com.lorrarex.gaia.api.response.RecommendUsers;
import com.lorrarex.gaia.api.response.SearchUsers;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.api.response.TextChatMsgs;
import com.lorrarex.gaia.api.response.UnreadCountResponse;
import com.lorrarex.gaia.api.response.UpdateProfileResponse;
import com.lorrarex.gaia.api.response.UploadError;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.UserFollows;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.PostFailureCallbackEvent;
import com.lorrarex.gaia.event.PostProgressCallbackEvent;
import com.lorrarex.gaia.event.PostSuccessCallbackEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.video.action.PostManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Holds only static members, so every caller shares the one Retrofit proxy built when the class is
 * first loaded; the server root comes from a system property read at that moment, and changing the
 * property later has no effect.
 */
public class DataClient {

    /**
     * The server root, set with -Dgaia.server=...; Qiniu uploads go to the same server under /qiniu.
     */
    static final String SERVER = System.getProperty("gaia.server", "http://service.example/api");
    /**
     * Retrofit proxy for DataService, assigned once in the static block. Callers outside this
     * class may also call its raw methods, which skip the envelope unwrapping done by postResult.
     */
    public static final DataService service;
    /**
     * Bound to the main looper, so every Runnable posted by postResult and postMultiResult runs on
     * the UI thread, whatever thread the network or upload callback arrived on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Gson is set to map camelCase Java fields to lower-case underscored JSON names, so a
        // field uploadKey is read from and written as upload_key. Dates go through Gson's
        // DateTypeAdapter, and BASIC logging records the request line and response status.
        RestAdapter apolloRestAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER)
                .setConverter(new GsonConverter(
                        new GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                                .create()))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(new RequestInterceptor() {
                    // The interceptor runs for every request, so the headers reflect the token and
                    // device values at send time rather than at adapter build time; a login or
                    // logout takes effect on the next call without rebuilding the adapter.
                    @Override
                    public void intercept(RequestFacade request) {
                        addHeaders(request);
                    }
                })
                .build();

        // Built after the adapter is fully configured; the static block finishes before any static
        // method can run, so service is never seen as null.
        service = apolloRestAdapter.create(DataService.class);
    }

    /**
     * Each fetch method here follows the same shape: the service call gets a Callback for the
     * envelope type, success passes the envelope to postResult to unwrap it and switch to the main
     * thread, and a transport failure is forwarded straight to the caller's callback without
     * reposting.
     */
    public static void fetchComments(CommentRequest request, Callback<Comments> callback) {
        service.getCommentsAsync(request.getCount(), request.getCursor(), request.getPostId(),
                new Callback<BaseResponse<Comments>>() {
                    @Override
                    public void success(BaseResponse<Comments> commentsBaseResponse, Response response) {
                        postResult(commentsBaseResponse, response, callback);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
    }

    /**
     * Requests /info/profile for one user id; the caller receives the unwrapped User, or null when
     * the envelope's data is present but empty.
     */
    public static void fetchUser(String userId, Callback<User> callback) {
        service.getUserProfile(userId, new Callback<BaseResponse<User>>() {
            @Override
            public void success(BaseResponse<User> userBaseResponse, Response response) {
                postResult(userBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Pages the home feed by count and cursor taken from the request; the cursor string is passed
     * as-is, so a null cursor leaves out the cursor query parameter.
     */
    public static void fetchFeeds(FeedsRequest request, Callback<Feeds> callback) {
        service.getFeeds(request.getCount(), request.getCursor(), new Callback<BaseResponse<Feeds>>() {
            @Override
            public void success(BaseResponse<Feeds> feedsBaseResponse, Response response) {
                postResult(feedsBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Same paging and unwrapping as fetchFeeds but against /discovery; both yield a Feeds object.
     */
    public static void fetchDiscovery(FeedsRequest request, Callback<Feeds> callback) {
        service.getDiscovery(request.getCount(), request.getCursor(), new Callback<BaseResponse<Feeds>>() {
            @Override
            public void success(BaseResponse<Feeds> feedsBaseResponse, Response response) {
                postResult(feedsBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Unlike the feed calls, this also sends the request's user id, so the server returns posts
     * for that user only.
     */
    public static void fetchUserPosts(FeedsRequest request, Callback<Posts> callback) {
        service.getUserPosts(request.getCount(), request.getCursor(), request.getUserId(),
                new Callback<BaseResponse<Posts>>() {
                    @Override
                    public void success(BaseResponse<Posts> postsBaseResponse, Response response) {
                        postResult(postsBaseResponse, response, callback);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
    }

    /**
     * Any type other than FOLLOWERS, including a null friendsType, falls through to the following
     * list, because a null reference never equals the enum constant.
     */
    public static void fetchFriends(FriendsType friendsType, FollowRequest request, Callback<UserFollows> callback) {
        if (friendsType == FriendsType.FOLLOWERS) {
            fetchFollowers(request, callback);
        } else {
            fetchFollowing(request, callback);
        }
    }

    /**
     * The argument order here (cursor, count) matches getPostMessages, where the cursor is sent as
     * a message id; it differs from the other paging helpers, which take count first.
     */
    public static void fetchMessages(String cursor, int count, Callback<PostMsgs> callback) {
        service.getPostMessages(cursor, count, new Callback<BaseResponse<PostMsgs>>() {
            @Override
            public void success(BaseResponse<PostMsgs> postMsgsBaseResponse, Response response) {
                postResult(postMsgsBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Pages older chat messages for one session; session, count and cursor are passed through
     * unchanged.
     */
    public static void fetchChatMessages(String session, int count,
                                         String cursor, Callback<TextChatMsgs> callback) {
        service.getChatMessages(session, count, cursor, new Callback<BaseResponse<TextChatMsgs>>() {
            @Override
            public void success(BaseResponse<TextChatMsgs> chatMsgsBaseResponse, Response response) {
                postResult(chatMsgsBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Asks for messages newer than the given message id in the session, for refreshing an open
     * conversation rather than paging back.
     */
    public static void fetchLatestChatMessages(String session, String latestChatMsg,
                                               Callback<TextChatMsgs> callback) {
        service.getLatestChatMessages(session, latestChatMsg,
                new Callback<BaseResponse<TextChatMsgs>>() {
                    @Override
                    public void success(BaseResponse<TextChatMsgs> chatMsgsBaseResponse, Response response) {
                        postResult(chatMsgsBaseResponse, response, callback);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
    }

    /**
     * Uses postMultiResult instead of postResult, so the caller gets the sent message together
     * with the envelope's meta; a transport error goes straight to onError without a main-thread
     * hop.
     */
    public static void sendTextChatMessage(String session, String content,
                                           final MultiCallback<TextChatMsg, Meta> multiCallback) {
        service.sendTextMessage(session, content, new Callback<BaseResponse<TextChatMsg>>() {
            @Override
            public void success(BaseResponse<TextChatMsg> textChatMsgBaseResponse, Response response) {
                postMultiResult(textChatMsgBaseResponse, response, multiCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                multiCallback.onError(error);
            }
        });
    }

    /**
     * No paging arguments: the whole session list comes back as one ChatSessions value.
     */
    public static void fetchChatSessions(Callback<ChatSessions> callback) {
        service.getChatSessions(new Callback<BaseResponse<ChatSessions>>() {
            @Override
            public void success(BaseResponse<ChatSessions> chatSessionsBaseResponse, Response response) {
                postResult(chatSessionsBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends count, cursor and the name text from the request as query parameters to /user/search.
     */
    public static void searchUsers(SearchUserRequest request, Callback<SearchUsers> callback) {
        service.searchUsersRemote(request.getCount(), request.getCursor(), request.getName(),
                new Callback<BaseResponse<SearchUsers>>() {
                    @Override
                    public void success(BaseResponse<SearchUsers> searchUsersBaseResponse,
                                        Response response) {
                        postResult(searchUsersBaseResponse, response, callback);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
    }

    /**
     * Private; reached only through fetchFriends. Same paging as fetchFollowing, but against
     * /follower.
     */
    private static void fetchFollowers(FollowRequest request, Callback<UserFollows> callback) {
        service.getFollowers(request.getCount(), request.getCursor(), request.getUserId(),
                new Callback<BaseResponse<UserFollows>>() {
                    @Override
                    public void success(BaseResponse<UserFollows> userFollowsBaseResponse, Response response) {
                        postResult(userFollowsBaseResponse, response, callback);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
    }

    /**
     * Private; reached only through fetchFriends. Cursor is typed Object, so Retrofit sends its
     * toString value.
     */
    private static void fetchFollowing(FollowRequest request, Callback<UserFollows> callback) {
        service.getFollowing(request.getCount(), request.getCursor(), request.getUserId(),
                new Callback<BaseResponse<UserFollows>>() {
                    @Override
                    public void success(BaseResponse<UserFollows> userFollowsBaseResponse, Response response) {
                        postResult(userFollowsBaseResponse, response, callback);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
    }

    /**
     * Uploads the avatar first and registers only after the upload yields a storage key, which is
     * sent as the avatar field. The caller's callback is handed directly to Retrofit, so
     * LoginResponse is not unwrapped by postResult. An upload failure is reported as a
     * RetrofitError so callers handle one error type.
     */
    public static void register(final RegisterRequest request, final Callback<LoginResponse> callback) {
        uploadImage(MediaType.IMAGE, request.getAvatarPath(), new UploadCallback<String>() {
            @Override
            public void onSuccess(String avatarKey) {
                service.registerMobile(request.getMobile(), request.getName(), avatarKey,
                        request.getCaptcha(), callback);
            }

            @Override
            public void onFailure(UploadError error) {
                callback.failure(avatarUploadError(error));
            }
        });
    }

    /**
     * Same two-step flow as register: avatar upload, then the form post with openId, name, the new
     * avatar key and the access token. An upload failure never reaches the server call.
     */
    public static void registerWeChat(final RegisterWeChatRequest request,
                                      final Callback<LoginResponse> callback) {
        uploadImage(MediaType.IMAGE, request.getAvatarPath(), new UploadCallback<String>() {
            @Override
            public void onSuccess(String avatarKey) {
                service.registerWeChatAccount(request.getOpenId(), request.getName(), avatarKey,
                        request.getAccessToken(), callback);
            }

            @Override
            public void onFailure(UploadError error) {
                callback.failure(avatarUploadError(error));
            }
        });
    }

    /**
     * The target language is sent as the enum constant's name in lower case, so a constant named
     * FR would go out as fr in the to query; the text goes in the context parameter.
     */
    public static void translate(TranslateRequest request, final Callback<String> callback) {
        service.translateRemote(request.getLanguage().name().toLowerCase(),
                request.getText(), new Callback<BaseResponse<String>>() {
                    @Override
                    public void success(BaseResponse<String> stringBaseResponse, Response response) {
                        postResult(stringBaseResponse, response, callback);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
    }

    /**
     * Takes one of two paths depending on whether an avatar path is given. With a path, the image
     * is uploaded first and an empty name is turned into null so that field is omitted. Without
     * one, the name is passed as given and avatar is null. Both paths unwrap the User and pair it
     * with the envelope's meta.
     */
    public static void updateProfile(final UpdateProfileInfoRequest request,
                                     final Callback<UpdateProfileResponse> callback) {
        if (!TextUtils.isEmpty(request.getAvatarPath())) {
            uploadImage(MediaType.IMAGE, request.getAvatarPath(), new UploadCallback<String>() {
                @Override
                public void onSuccess(String avatarKey) {
                    // A null field value is dropped by Retrofit's form encoding, so a blank name
                    // here leaves the server's stored name alone while the avatar changes.
                    service.updateProfileRemote(
                            TextUtils.isEmpty(request.getName()) ? null : request.getName(),
                            avatarKey, new Callback<BaseResponse<User>>() {
                                @Override
                                public void success(BaseResponse<User> userBaseResponse, final Response response) {
                                    // The inner Callback adapts the unwrapped User into an
                                    // UpdateProfileResponse; it keeps a reference to
                                    // userBaseResponse so the meta can be read when the Runnable
                                    // runs later on the main thread.
                                    postResult(userBaseResponse, response,
                                            new Callback<User>() {
                                                @Override
                                                public void success(User user, Response response) {
                                                    callback.success(
                                                            new UpdateProfileResponse(
                                                                    user, userBaseResponse.getMeta()),
                                                            response);
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    callback.failure(error);
                                                }
                                            });
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    callback.failure(error);
                                }
                            });
                }

                @Override
                public void onFailure(UploadError error) {
                    callback.failure(avatarUploadError(error));
                }
            });
        } else {
            // No upload on this path: only the name is sent, and the avatar field is omitted
            // because its value is null.
            service.updateProfileRemote(request.getName(), null,
                    new Callback<BaseResponse<User>>() {
                        @Override
                        public void success(BaseResponse<User> userBaseResponse, final Response response) {
                            postResult(userBaseResponse, response, new Callback<User>() {
                                @Override
                                public void success(User user, Response response) {
                                    callback.success(
                                            new UpdateProfileResponse(user, userBaseResponse.getMeta()), response);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    callback.failure(error);
                                }
                            });
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            callback.failure(error);
                        }
                    });
        }
    }

    /**
     * Turns an UploadError into a RetrofitError so avatar failures reach the same Callback.failure
     * as network errors; the UploadError's string form ends up in the exception message, and
     * SERVER stands in as the URL.
     */
    private static RetrofitError avatarUploadError(UploadError error) {
        return RetrofitError.unexpectedError(SERVER, new IllegalStateException("avatar upload failed: " + error));
    }

    /**
     * Two asynchronous steps. First getUploadToken is called with the media type's lower-cased
     * name (IMAGE becomes image), and postResult delivers the token on the main thread. Then the
     * file at filePath goes to UploadManager, and the storage key from the upload response is
     * passed to onSuccess. Every failure along the way becomes an UploadError sent to onFailure.
     */
    private static void uploadImage(MediaType mediaType, final String filePath,
                                    final UploadCallback<String> uploadCallback) {
        service.getUploadToken(mediaType.name().toLowerCase(), new Callback<BaseResponse<String>>() {
            @Override
            public void success(BaseResponse<String> stringBaseResponse, final Response response) {
                postResult(stringBaseResponse, response, new Callback<String>() {
                    @Override
                    public void success(final String uploadToken, Response resp) {
                        try {
                            // FileRecorder keeps upload progress records on disk in the upload
                            // recorder directory; its constructor can throw IOException, which the
                            // catch at the end of this block turns into an upload failure.
                            FileRecorder fileRecorder = new FileRecorder(FileUtils.getUploadRecorderDir());
                            // Names each recorder entry by joining the upload key with the file's
                            // name, so a file with the same name under the same key maps to the
                            // same record.
                            KeyGenerator keyGenerator = new KeyGenerator() {
                                @Override
                                public String gen(String key, File file) {
                                    return key + file.getName();
                                }
                            };
                            // A fresh UploadManager is built for each upload with the
                            // configuration from uploadConfiguration; nothing is cached between
                            // uploads.
                            UploadManager uploadManager = new UploadManager(uploadConfiguration(fileRecorder, keyGenerator));
                            // The key argument is null, so the storage service or the token
                            // decides the object key; the key actually used is read back from the
                            // JSON response in the completion handler.
                            uploadManager.put(new File(filePath), null, uploadToken,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // isOK covers only a successful status; any other
                                            // outcome is turned into an UploadError built from the
                                            // ResponseInfo.
                                            if (info.isOK()) {
                                                try {
                                                    // getString throws if the response has no key field,
                                                    // and a null response throws too. Both land in the
                                                    // catch, so the upload is reported as failed even
                                                    // though the service accepted the file.
                                                    uploadCallback.onSuccess(response.getString("key"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    uploadCallback.onFailure(UploadError.fromException(e));
                                                }
                                            } else {
                                                uploadCallback.onFailure(UploadError.fromResponseInfo(info));
                                            }
                                        }
                                    },
                                    new UploadOptions(null, null, false, new UpProgressHandler() {
                                        // Image upload progress is not reported.
                                        @Override
                                        public void progress(String key, double percent) {
                                        }
                                    }, new UpCancellationSignal() {
                                        // Never reports a cancellation, so an image upload, once
                                        // started, always runs to completion or failure.
                                        @Override
                                        public boolean isCancelled() {
                                            return false;
                                        }
                                    }));
                        } catch (IOException e) {
                            uploadCallback.onFailure(UploadError.fromException(e));
                        }
                    }

                    // Covers a token envelope that came back with null data, which postResult
                    // reports as a failure carrying the meta code.
                    @Override
                    public void failure(RetrofitError error) {
                        uploadCallback.onFailure(UploadError.fromRetrofitError(error));
                    }
                });
            }

            // A network or HTTP error while fetching the token; no file transfer is attempted.
            @Override
            public void failure(RetrofitError error) {
                uploadCallback.onFailure(UploadError.fromRetrofitError(error));
            }
        });
    }

    // Uploads the video, then the cover image, then creates the post.
    public static void publishPost(final Post post, final PostVideo video) {
        // uploadVideo calls onSuccess with the same Post instance it was given, so updatedPost and
        // post refer to one object, now holding the video's upload key.
        uploadVideo(post, new PostCallback() {
            @Override
            public void onSuccess(Post updatedPost) {
                // The cover is uploaded only after the video succeeds, using the post's local
                // cover path; if the video upload fails, no cover upload is attempted.
                uploadImage(MediaType.IMAGE, post.getLocalCoverPath(), new UploadCallback<String>() {
                    @Override
                    public void onSuccess(String coverKey) {
                        // Both storage keys now exist, so the server post can be created; the
                        // local video record is passed along so createPost can delete it on
                        // success.
                        createPost(updatedPost, coverKey, post, video);
                    }

                    @Override
                    public void onFailure(UploadError error) {
                        // The post is removed from PostManager before the failure event goes out,
                        // so listeners reacting to the event no longer find it there.
                        PostManager.removePost(post);
                        EventBus.getDefault().post(new PostFailureCallbackEvent(updatedPost, video, error));
                    }
                });
            }

            @Override
            public void onProgress(Post post, double progress) {
                // Maps the video's upload fraction onto the top part of the progress range: a
                // percent of 0 gives about 0.70, 0.5 gives about 0.85, and 1.0 gives about 1.0.
                // The cover upload and post creation report no progress of their own.
                EventBus.getDefault().post(new PostProgressCallbackEvent(post, 0.700000025331974 + 3.0 * progress / 10.0));
            }

            @Override
            public void onError(UploadError error) {
                // A failed video upload ends the publish at once: the post leaves PostManager and
                // the failure event carries the original post and its local video record.
                PostManager.removePost(post);
                EventBus.getDefault().post(new PostFailureCallbackEvent(post, video, error));
            }
        });
    }

    /**
     * Sends the uploaded video's key, the cover key and the media fields of uploadedPost to /post.
     * On success it removes the post from PostManager, deletes the local PostVideo row, copies the
     * local ratio onto the server's post and posts a success event. The PostVideo row is deleted
     * only on success, so a failure event still carries an intact record.
     */
    private static void createPost(final Post uploadedPost, final String coverKey, final Post post,
                                   final PostVideo video) {
        service.createPost(uploadedPost.getUploadKey(), coverKey, uploadedPost.getDuration(), uploadedPost.getWidth(),
                uploadedPost.getHeight(), uploadedPost.getQuality(), new Callback<BaseResponse<Post>>() {
                    @Override
                    public void success(BaseResponse<Post> postBaseResponse, final Response response) {
                        postResult(postBaseResponse, response, new Callback<Post>() {
                            @Override
                            public void success(Post remotePost, Response resp) {
                                PostManager.removePost(uploadedPost);
                                DatabaseManager.getInstance().deletePostVideo(video);
                                // Copies the local post's video ratio onto the post returned by
                                // the server before it is handed to listeners.
                                remotePost.setVideoRatioWH(post.getVideoRatioWH());
                                EventBus.getDefault().post(
                                        new PostSuccessCallbackEvent(remotePost, post));
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The server answered but its envelope had null data; this is
                                // treated the same as a transport failure.
                                PostManager.removePost(uploadedPost);
                                EventBus.getDefault().post(new PostFailureCallbackEvent(
                                        uploadedPost, video, UploadError.fromRetrofitError(error)));
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        PostManager.removePost(uploadedPost);
                        EventBus.getDefault().post(new PostFailureCallbackEvent(
                                uploadedPost, video, UploadError.fromRetrofitError(error)));
                    }
                });
    }

    /**
     * Same token-then-put flow as uploadImage, but with type video, the file path taken from the
     * post's getVideoUrl, and progress forwarded. On success the storage key is written into the
     * post and that same post is passed to onSuccess.
     */
    private static void uploadVideo(final Post post, final PostCallback callback) {
        service.getUploadToken(MediaType.VIDEO.name().toLowerCase(), new Callback<BaseResponse<String>>() {
            @Override
            public void success(BaseResponse<String> stringBaseResponse, final Response response) {
                postResult(stringBaseResponse, response, new Callback<String>() {
                    @Override
                    public void success(final String uploadToken, Response resp) {
                        try {
                            FileRecorder fileRecorder = new FileRecorder(FileUtils.getUploadRecorderDir());
                            KeyGenerator keyGenerator = new KeyGenerator() {
                                @Override
                                public String gen(String key, File file) {
                                    return key + file.getName();
                                }
                            };
                            UploadManager uploadManager = new UploadManager(uploadConfiguration(fileRecorder, keyGenerator));
                            uploadManager.put(new File(post.getVideoUrl()), null, uploadToken,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (info.isOK()) {
                                                try {
                                                    // The upload key is stored on the post itself;
                                                    // createPost later reads it from this object through
                                                    // getUploadKey.
                                                    post.setUploadKey(response.getString("key"));
                                                    callback.onSuccess(post);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    callback.onError(UploadError.fromException(e));
                                                }
                                            } else {
                                                callback.onError(UploadError.fromResponseInfo(info));
                                            }
                                        }
                                    },
                                    new UploadOptions(null, null, false, new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                            post.setUploadKey(key);
                                            callback.onProgress(post, percent);
                                        }
                                    }, new UpCancellationSignal() {
                                        @Override
                                        public boolean isCancelled() {
                                            // No cancellation path, so an upload in progress
                                            // cannot be stopped from here.
                                            return false;
                                        }
                                    }));
                        } catch (IOException e) {
                            // Raised when the recorder directory cannot be used; the upload is
                            // never started.
                            callback.onError(UploadError.fromException(e));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onError(UploadError.fromRetrofitError(error));
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(UploadError.fromRetrofitError(error));
            }
        });
    }

    // Delivers the first data value on the main thread, or null when the data is empty. A reply
    // without data (an error meta) is delivered as a failure.
    private static <U> void postResult(final BaseResponse<U> response, final Response rawResponse,
                                       final Callback<U> callback) {
        // The null check runs on the calling thread, but the size check and the delivery both
        // happen inside the posted Runnable, so the caller's callback always runs on the main
        // thread.
        if (response.getData() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (response.getData().size() > 0) {
                        // Takes the first value of the envelope's data map in that map's iteration
                        // order and casts it to U without checking. For a data object holding one
                        // entry, such as a single user, that entry's value is what the caller
                        // receives.
                        callback.success((U) response.getData().values().toArray()[0], rawResponse);
                    } else {
                        // An empty data map is treated as success with a null result, so callers
                        // must handle a null value in success.
                        callback.success(null, rawResponse);
                    }
                }
            });
        } else {
            // The failure carries the request URL and the envelope's meta code in its message, for
            // example meta code 40004, which Code lists as MOBILE_CODE_WRONG.
            mainHandler.post(() -> callback.failure(RetrofitError.unexpectedError(rawResponse.getUrl(),
                    new IllegalStateException("meta code " + response.getMeta().getCode()))));
        }
    }

    /**
     * Unlike postResult, this never reports failure: a null or empty data map still calls
     * onSuccess with a null value. The meta is cast to U and passed alongside the value so the
     * caller can inspect the code.
     */
    private static <T, U> void postMultiResult(final BaseResponse<T> response, final Response rawResponse,
                                               final MultiCallback<T, U> multiCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.getData() != null && response.getData().size() > 0) {
                    multiCallback.onSuccess((T) response.getData().values().toArray()[0],
                            (U) response.getMeta(), rawResponse);
                } else {
                    multiCallback.onSuccess(null, (U) response.getMeta(), rawResponse);
                }
            }
        });
    }

    /**
     * Cursor is typed Object, so any value is sent through its toString form; a null cursor is
     * left out of the query.
     */
    public static void fetchRecommendUsers(int count, Object cursor, Callback<RecommendUsers> callback) {
        service.getRecommendUsers(count, cursor, new Callback<BaseResponse<RecommendUsers>>() {
            @Override
            public void success(BaseResponse<RecommendUsers> usersBaseResponse, Response response) {
                postResult(usersBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The envelope is unwrapped to a Users value; the Observable variant getFavoriteUsers on
     * DataService hits the same endpoint without this unwrapping.
     */
    public static void fetchFavoriteUsers(Object cursor, Integer count, String postId,
                                          Callback<Users> callback) {
        service.getFavoriteUsersAsync(cursor, count, postId, new Callback<BaseResponse<Users>>() {
            @Override
            public void success(BaseResponse<Users> usersBaseResponse, Response response) {
                postResult(usersBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Lists the posts a user has favorited, paged by cursor and count.
     */
    public static void fetchFavoriteVideos(String cursor, int count, String userId,
                                           Callback<FavoritesVideo> callback) {
        service.getFavoriteVideos(cursor, count, userId, new Callback<BaseResponse<FavoritesVideo>>() {
            @Override
            public void success(BaseResponse<FavoritesVideo> favoritesVideoBaseResponse, Response response) {
                postResult(favoritesVideoBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The data value here is a String array, so postResult casts the first map value to String[].
     */
    public static void fetchContacts(Callback<String[]> callback) {
        service.getContacts(new Callback<BaseResponse<String[]>>() {
            @Override
            public void success(BaseResponse<String[]> stringsBaseResponse, Response response) {
                postResult(stringsBaseResponse, response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The Cookie header is added only when a user token is set, so anonymous requests carry no
     * cookie. The version, platform, channel, device id and MAC headers are added on every
     * request, read at send time.
     */
    private static void addHeaders(RequestInterceptor.RequestFacade request) {
        if (!TextUtils.isEmpty(Config.getUserToken())) {
            request.addHeader("Cookie", "p=" + Config.getUserToken());
        }
        request.addHeader("X-Apollo-Appver", SystemUtils.getFullVersion(GaiaApplication.getInstance()));
        request.addHeader("X-Apollo-Platform", "android");
        request.addHeader("X-Apollo-Channel", Config.getChannel());
        request.addHeader("X-Apollo-Device-Id", SystemUtils.getDeviceId());
        request.addHeader("X-Apollo-Device-MAC", SystemUtils.getMacAddress());
    }

    // Uploads go to the server root + "/qiniu", every file as one multipart form upload: Qiniu 7.0.9's
    // chunked upload (files over 512 KB) drops the upload host's path, and for mkfile its port.
    private static Configuration uploadConfiguration(FileRecorder recorder, KeyGenerator keyGenerator) {
        // The same address serves as both the main and the backup upload host in the Zone, so
        // uploads have no second host to fall back to.
        ServiceAddress upload = new ServiceAddress(SERVER + "/qiniu");
        // With the threshold at Integer.MAX_VALUE, a file would have to exceed about 2 GB before
        // chunked upload applies.
        return new Configuration.Builder().zone(new Zone(upload, upload)).recorder(recorder, keyGenerator)
                .putThreshhold(Integer.MAX_VALUE).build();
    }

    /**
     * Adapts the two-method Retrofit Callback into two named callbacks for comment loading: the
     * Response is dropped on success, and the RetrofitError is passed on as a plain Throwable.
     */
    public static abstract class OnFetchCommentDoneCallback implements Callback<Comments> {
        public abstract void onCommentFetched(Comments comments);

        public abstract void onFetchFailed(Throwable throwable);

        @Override
        public void success(Comments comments, Response response) {
            onCommentFetched(comments);
        }

        @Override
        public void failure(RetrofitError error) {
            onFetchFailed(error);
        }
    }

    /**
     * Internal to the upload chain: onSuccess receives the storage key reported by the upload, and
     * onFailure receives every token, I/O, upload or response-parsing error turned into an
     * UploadError.
     */
    interface UploadCallback<T> {
        void onSuccess(T resource);

        void onFailure(UploadError error);
    }

    /**
     * Retrofit 1 service interface. Methods that take a Callback run asynchronously and deliver
     * through it, and methods that return an Observable are run through RxJava. Paths are resolved
     * against SERVER, and every call passes through the header interceptor.
     */
    public interface DataService {
        @GET("/user/recommend")
        void getRecommendUsers(@Query("count") int count, @Query("cursor") Object cursor,
                               Callback<BaseResponse<RecommendUsers>> callback);

        @GET("/fav/user")
        void getFavoriteUsersAsync(@Query("cursor") Object cursor, @Query("count") Integer count,
                                   @Query("post") String postId, Callback<BaseResponse<Users>> callback);

        /**
         * Same endpoint and parameters as getFavoriteUsersAsync, but as an Observable, for callers
         * that compose it with RxJava.
         */
        @GET("/fav/user")
        Observable<BaseResponse<Users>> getFavoriteUsers(@Query("cursor") Object cursor,
                                                         @Query("count") Integer count, @Query("post") String postId);

        @FormUrlEncoded
        @POST("/fav")
        void favorite(@Field("post") String postId, Callback<BaseResponse> callback);

        @FormUrlEncoded
        @POST("/unfav")
        void unfavorite(@Field("post") String postId, Callback<BaseResponse> callback);

        @GET("/fav/post")
        void getFavoriteVideos(@Query("cursor") String cursor,
                               @Query("count") Integer count,
                               @Query("user") String userId,
                               Callback<BaseResponse<FavoritesVideo>> callback);

        /**
         * Follow and unfollow use a raw BaseResponse type, so callers inspect the meta themselves.
         */
        @FormUrlEncoded
        @POST("/following")
        Observable<BaseResponse> follow(@Field("user") String userId);

        @FormUrlEncoded
        @POST("/following/undo")
        Observable<BaseResponse> unfollow(@Field("user") String userId);

        @GET("/feed")
        void getFeeds(@Query("count") int count, @Query("cursor") String cursor,
                      Callback<BaseResponse<Feeds>> callback);

        @GET("/discovery")
        void getDiscovery(@Query("count") int count, @Query("cursor") String cursor,
                          Callback<BaseResponse<Feeds>> callback);

        @GET("/info/profile")
        void getUserProfile(@Query("user") String userId,
                            Callback<BaseResponse<User>> callback);

        /**
         * Returns UnreadCountResponse directly rather than a BaseResponse envelope, so it cannot
         * go through postResult.
         */
        @GET("/info/unreadCount")
        void getUnreadCount(Callback<UnreadCountResponse> callback);

        @GET("/post")
        void getUserPosts(@Query("count") int count, @Query("cursor") String cursor,
                          @Query("user") String userId, Callback<BaseResponse<Posts>> callback);

        @GET("/follower")
        void getFollowers(@Query("count") int count, @Query("cursor") Object cursor,
                          @Query("user") String userId, Callback<BaseResponse<UserFollows>> callback);

        @GET("/following")
        void getFollowing(@Query("count") int count, @Query("cursor") Object cursor,
                          @Query("user") String userId, Callback<BaseResponse<UserFollows>> callback);

        @GET("/user/search")
        void searchUsersRemote(@Query("count") int count,
                               @Query("cursor") String cursor,
                               @Query("name") String name,
                               Callback<BaseResponse<SearchUsers>> callback);

        @GET("/translate")
        void translateRemote(@Query("to") String to,
                             @Query("context") String context,
                             Callback<BaseResponse<String>> callback);

        @GET("/chat/session")
        void getChatSessions(Callback<BaseResponse<ChatSessions>> callback);

        @FormUrlEncoded
        @POST("/chat/msg/text")
        void sendTextMessage(@Field("session") String sessionId,
                             @Field("content") String message,
                             Callback<BaseResponse<TextChatMsg>> callback);

        @GET("/chat/msg/latest")
        void getLatestChatMessages(@Query("session") String sessionId,
                                   @Query("latestChatMsg") String latestChatMsgId,
                                   Callback<BaseResponse<TextChatMsgs>> callback);

        @GET("/chat/msg")
        void getChatMessages(@Query("session") String sessionId,
                             @Query("count") int count,
                             @Query("cursor") String cursor,
                             Callback<BaseResponse<TextChatMsgs>> callback);

        @GET("/message")
        void getPostMessages(@Query("cursor") String messageId,
                             @Query("count") int count,
                             Callback<BaseResponse<PostMsgs>> callback);

        /**
         * All media fields are sent as form fields; the video and cover values are storage keys
         * from the upload steps, not file paths.
         */
        @FormUrlEncoded
        @POST("/post")
        void createPost(@Field("video") String videoKey,
                        @Field("cover") String coverKey,
                        @Field("duration") int duration,
                        @Field("width") int width,
                        @Field("height") int height,
                        @Field("quality") int quality,
                        Callback<BaseResponse<Post>> callback);

        @FormUrlEncoded
        @POST("/logout")
        void logout(@Field("token") String token, Callback<BaseResponse> callback);

        @FormUrlEncoded
        @POST("/push/getui")
        void registerPush(@Field("token") String token, Callback<BaseResponse> callback);

        /**
         * Returns LoginResponse directly; register uses this after the avatar upload.
         */
        @FormUrlEncoded
        @POST("/register/mobile")
        void registerMobile(@Field("mobile") String mobile,
                            @Field("name") String userName,
                            @Field("avatar") String avatarKey,
                            @Field("code") String verificationCode,
                            Callback<LoginResponse> callback);

        @FormUrlEncoded
        @POST("/register/wechat")
        void registerWeChatAccount(@Field("openId") String openId,
                                   @Field("name") String userName,
                                   @Field("avatar") String avatarKey,
                                   @Field("accessToken") String accessToken,
                                   Callback<LoginResponse> callback);

        @FormUrlEncoded
        @POST("/connect/wechat")
        void connectWeChat(@Field("openId") String openId,
                           @Field("accessToken") String accessToken, Callback<LoginResponse> callback);

        @FormUrlEncoded
        @POST("/mobile/verify")
        void sendMobileCode(@Field("mobile") String mobile, Callback<BaseResponse> callback);

        @FormUrlEncoded
        @POST("/mobile/verify/code")
        void verifyMobileCode(@Field("mobile") String mobile,
                              @Field("code") String code,
                              Callback<LoginResponse> callback);

        @GET("/comment")
        Observable<BaseResponse<Comments>> getComments(@Query("count") int count,
                                                       @Query("cursor") String cursor,
                                                       @Query("post") String postId);

        @GET("/comment")
        void getCommentsAsync(@Query("count") int count,
                              @Query("cursor") String cursor,
                              @Query("post") String postId,
                              Callback<BaseResponse<Comments>> callback);

        @FormUrlEncoded
        @POST("/comment")
        Observable<BaseResponse> comment(@Field("content") String content, @Field("post") String postId);

        @DELETE("/message")
        void deletePostMessage(@Query("post") String postId, Callback<BaseResponse> callback);

        @DELETE("/post")
        void deletePost(@Query("post") String postId, Callback<BaseResponse> callback);

        @FormUrlEncoded
        @POST("/info")
        void updateProfileRemote(@Field("name") String name, @Field("avatar") String avatarKey,
                                 Callback<BaseResponse<User>> callback);

        /**
         * Both headers are fixed on this call, and the body is the String given by the caller.
         */
        @Headers({"Content-Encoding: gzip", "Content-Type: application/binary"})
        @POST("/upload/contacts")
        void uploadContacts(@Body String base64Contacts, Callback<BaseResponse> callback);

        @FormUrlEncoded
        @POST("/report/post")
        void reportPost(@Field("post") String postId, Callback<BaseResponse> callback);

        @DELETE("/chat/session")
        void deleteChatSession(@Query("session") String session, Callback<BaseResponse> callback);

        @FormUrlEncoded
        @POST("/info/block")
        void blockUser(@Field("user") String user, Callback<BaseResponse> callback);

        @FormUrlEncoded
        @POST("/info/unblock")
        void unblockUser(@Field("user") String user, Callback<BaseResponse> callback);

        @GET("/info/contacts")
        void getContacts(Callback<BaseResponse<String[]>> callback);

        /**
         * Shared by both upload paths with type image or video; the token comes back as the
         * envelope's first data value.
         */
        @GET("/storage/token")
        void getUploadToken(@Query("type") String type, Callback<BaseResponse<String>> callback);
    }

    /**
     * Meta codes the server can return in the envelope, including HTTP-style values and
     * app-specific ones from 40000 up; this class itself never maps a code to a constant.
     */
    public enum Code {
        SUCCESS(1), UNAUTHORIZED(401), FORBIDDEN(403), SERVER_FAILED(500), LOGIN_FAILED(40000),
        MOBILE_INVALID(40001), ALREADY_REGISTERED(40002), MOBILE_CODE_TOO_FAST(40003),
        MOBILE_CODE_WRONG(40004), MOBILE_CODE_EXPIRED(40005), USER_BLOCKED(40006), POST_DELETE(41001),
        USER_FOLLOWED_FAILED(42001), USER_NAME_TOO_LONG(42002), USER_NAME_IS_EXISTED(42003),
        USER_RELATION_BLOCK(42004);

        /**
         * Public and not final, so any code holding a constant can reassign its number.
         */
        public int code;

        Code(int code) {
            this.code = code;
        }
    }
}
