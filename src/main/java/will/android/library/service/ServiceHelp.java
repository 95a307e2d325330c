/*
 * Relays background task status from a TaskService to the screen that requested it, using
 * in-process broadcasts keyed by a per-screen identity. The screen gets its identity from onCreate
 * and keeps it across recreation with onSaveInstanceState. It registers a receiver with
 * onServiceStart and removes it with onServiceStop. requestTask posts code 256, or 261 when there
 * is no network, then starts the service with a ResultReceiver whose results are rebroadcast
 * through sendResult. The receiver ignores broadcasts whose bundle identity differs from its own
 * and maps codes 256 to 261 onto the IServiceHelp callbacks.
 */
package will.android.library.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

import will.android.library.Exception.BaseException;
import will.android.library.Utils;

/**
 * Service与Activity之间通讯的辅助类，方便写默认的调用后台任务代码
 */
public class ServiceHelp {
    /**
     * Single action shared by both sendResult overloads and the receiver built in onServiceStart;
     * every status of every task travels under it, and the result code plus bundle tell them
     * apart.
     */
    public static final String ACTION_SERVICE_RESULT = ServiceHelp.class.getName() + ".ACTION_SERVICE_RESULT";
    /**
     * Used three ways: in the saved instance state, as an extra in the service start intent, and
     * inside each result bundle, where the receiver compares it to its own identity.
     */
    public static final String IDENTITY_KEY = ServiceHelp.class.getName() + ".IDENTITY_KEY";
    public static final String RESULT_RECEIVER_KEY = ServiceHelp.class.getName() + ".RESULT_RECEIVER_KEY";
    public static final String TASK_IDENTITY_KEY = ServiceHelp.class.getName() + ".TASK_IDENTITY_KEY";
    public static final String TASK_PARAMS_KEY = ServiceHelp.class.getName() + ".TASK_PARAMS_KEY";
    public static final String TASK_RESULT_KEY = ServiceHelp.class.getName() + ".TASK_RESULT_KEY";

    /**
     * Holds a BaseException, parcelled by TaskService.onFailed and read back for code 258.
     */
    public static final String EXCEPTION_KEY = ServiceHelp.class.getName() + ".EXCEPTION_KEY";
    /**
     * The int extra is one of 256 to 261; a missing extra reads as 0, which no case matches, so
     * the broadcast is ignored.
     */
    public static final String RESULT_CODE_KEY = ServiceHelp.class.getName() + ".RESULT_CODE_KEY";
    public static final String RESULT_BUNDLE_KEY = ServiceHelp.class.getName() + ".RESULT_BUNDLE_KEY";

    // bundle内的tag key
    public static final String TAG_KEY = AnnotationServiceHelp.class.getName() + ".TAG_KEY";
    /**
     * Key of an optional nested bundle whose TAG_KEY entry becomes the tag argument of postResult.
     */
    public static final String TAG_BUNDLE_KEY = AnnotationServiceHelp.class.getName() + ".TAG_BUNDLE_KEY";

    /**
     * 用于初始化ServiceHelp
     *
     * @param savedInstanceState
     * @return 返回验证码
     */
    public static long onCreate(Bundle savedInstanceState) {
        // A fresh random identity on first creation, or the one saved by onSaveInstanceState after
        // recreation, so results for tasks started before recreation still match. If the saved
        // state has no entry, 0 comes back, and onServiceStart treats 0 as no identity.
        return savedInstanceState == null ? UUID.randomUUID().getLeastSignificantBits() //保证每次启动的验证码不一样，除非Activity挂了，在此恢复
                : savedInstanceState.getLong(IDENTITY_KEY, 0);
    }

    /**
     * 初始化Service Receiver，需要在{@link android.app.Activity#onStart()} 中调用
     *
     * @return 注册Receiver
     */
    public static BroadcastReceiver onServiceStart(Context context, final long identity, final IServiceHelp serviceHelp) {
        // Identity 0 registers nothing and returns null; onServiceStop accepts that null.
        if (identity != 0) {
            IntentFilter intentFilter = new IntentFilter(ACTION_SERVICE_RESULT);
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context arg0, Intent intent) {
                    // A null callback still registers the receiver, but every broadcast is then
                    // dropped.
                    if (serviceHelp != null) {
                        int code = intent.getIntExtra(RESULT_CODE_KEY, 0);
                        Bundle bundle = intent.getBundleExtra(RESULT_BUNDLE_KEY);
                        // Every registered screen gets every broadcast, so this identity check is
                        // what routes a result to the screen that asked for it.
                        if (bundle != null && bundle.getLong(IDENTITY_KEY, 0) == identity) {// 这是个你要找的任务哦
                            long taskIdentity = bundle.getLong(TASK_IDENTITY_KEY, 0);
                            switch (code) {
                                case 256: // 任务开始
                                    serviceHelp.postBefore(taskIdentity);
                                    break;
                                case 257: // 任务取消
                                    serviceHelp.postCancel(taskIdentity);
                                    break;
                                case 258: // 任务异常
                                    serviceHelp.postException(taskIdentity, bundle.getParcelable(EXCEPTION_KEY));
                                    break;
                                case 259: // 任务完成
                                    serviceHelp.postFinish(taskIdentity);
                                    break;
                                case 260: // 任务结果
                                    // With a tag bundle, the tag is read from it under TAG_KEY;
                                    // without one, the tag passed on is null.
                                    if (bundle.containsKey(TAG_BUNDLE_KEY))
                                        serviceHelp.postResult(taskIdentity, bundle.getParcelable(TASK_RESULT_KEY)
                                                , bundle.getBundle(TAG_BUNDLE_KEY).get(TAG_KEY));
                                    else
                                        serviceHelp.postResult(taskIdentity, bundle.getParcelable(TASK_RESULT_KEY)
                                                , null);
                                    break;
                                case 261: // 网络不可用
                                    serviceHelp.postInternetNotAvailable(taskIdentity);
                                    break;
                            }
                        }
                    }
                }

            };
            // Registered with LocalBroadcastManager, so only broadcasts sent from this process
            // reach it.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
            return receiver;
        } else {
            return null;
        }
    }

    /**
     * 取消注册receiver，需要在{@link android.app.Activity#onStop()} 中调用
     *
     * @param serviceHelpReceiver 之前一直需要保存的广播receiver
     */
    public static void onServiceStop(Context context, BroadcastReceiver serviceHelpReceiver) {
        // A null receiver, as returned for identity 0, is skipped.
        if (serviceHelpReceiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(serviceHelpReceiver);
    }

    /**
     * 发送特定的结果给需要的任务。<b>注意:</b>！不推荐在非{@link ServiceHelp}下使用！<br>
     * 如果任务需要一直发送状态给Activity，请使用以下代码：
     * <pre>{@code
     *    Bundle bundle = new Bundle();
     *    bundle.putLong(ServiceHelp.TASK_IDENTITY_KEY, taskIdentity);
     *    bundle.putParcelable(ServiceHelp.TASK_RESULT_KEY, result);//如果服务器可以提供有效的信息，请把代码放过来
     *    resultReceiver.send(260,bundle);//需要服务内定义Receiver
     * }</pre>
     * 如果任务需要返回String之类基础类型的数据，需要：
     * <pre>{@code
     *    Bundle bundle = new Bundle();
     *    bundle.putLong(ServiceHelp.TASK_IDENTITY_KEY, taskIdentity);
     *    bundle.putParcelable(ServiceHelp.TASK_RESULT_KEY, Parcelable result);//result必须是Parcelable对象，太麻烦了简单写个对象Parcelable化吧～
     *    bundle.putBundle(ServiceHelp.TAG_BUNDLE_KEY,tagBundle);//tagBundle内以ServiceHelp.TAG_KEY存放要传的String
     *    resultReceiver.send(260,bundle);//需要服务内定义Receiver
     * }</pre>
     *
     * @param context      上下文
     * @param identity     ActivityId（详见{@link #onCreate(Bundle)}中的返回值）
     * @param taskIdentity 任务id
     * @param resultCode   结果类型：256开始，257取消，258异常，259完成，260结果，261网络不可用
     */
    public static void sendResult(Context context, long identity, long taskIdentity, int resultCode) {
        // Capacity 2 matches the two longs put next; the receiver needs IDENTITY_KEY to accept the
        // broadcast.
        Bundle bundle = new Bundle(2);
        bundle.putLong(IDENTITY_KEY, identity);
        bundle.putLong(TASK_IDENTITY_KEY, taskIdentity);
        // sendBroadcastSync runs the matching receivers on the calling thread before it returns,
        // so the IServiceHelp callback has already run when this method ends.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent(ACTION_SERVICE_RESULT).putExtra(RESULT_CODE_KEY, resultCode).putExtra(RESULT_BUNDLE_KEY, bundle));
    }

    /**
     * The bundle must carry IDENTITY_KEY, as TaskService.createBundle provides; otherwise
     * onServiceStart's receiver drops it.
     */
    public static void sendResult(Context context, int resultCode, Bundle bundle) {
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent(ACTION_SERVICE_RESULT).putExtra(RESULT_CODE_KEY, resultCode).putExtra(RESULT_BUNDLE_KEY, bundle));
    }

    /**
     * 保存验证码到outState，以便恢复
     */
    public static void onSaveInstanceState(Bundle outState, long identity) {
        // Counterpart of onCreate: whatever is stored here is what onCreate returns when the
        // screen is recreated.
        outState.putLong(IDENTITY_KEY, identity);
    }

    /**
     * 启动后台任务，需要{@link will.android.library.service.TaskService 处理结果}
     *
     * @param context         上下文
     * @param main_identity   activity ID ,可用于记录是那个界面发送的任务
     * @param taskId          任务ID
     * @param serviceToCalled 任务Service
     * @param params          任务所需参数
     */
    public static void requestTask(final Context context, final long main_identity, final long taskId,
                                   final Class<? extends TaskService> serviceToCalled, Bundle params) {
        // Without network the service is not started, and only code 261 is reported.
        if (Utils.isInternetAvailable(context)) {
            // Sent synchronously, so postBefore runs before the service is started.
            sendResult(context, main_identity, taskId, 256);
            // With a null Handler, a send from the same process calls onReceiveResult on the
            // sending thread. The result is then rebroadcast synchronously, so IServiceHelp
            // callbacks run on whatever thread the task's callback used.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle bundle) {
                    sendResult(context, resultCode, bundle);
                }
            };
            // The same intent is built in both branches: the screen identity, the ResultReceiver,
            // the task id and the params, which TaskService.onStartCommand reads back.
            try {
                context.startService(new Intent().setClass(context, serviceToCalled)
                        .putExtra(IDENTITY_KEY, main_identity)
                        .putExtra(RESULT_RECEIVER_KEY, receiver)
                        .putExtra(TASK_IDENTITY_KEY, taskId)
                        .putExtra(TASK_PARAMS_KEY, params));
            } catch (Exception e) { // startService失败时改用前台服务启动
                context.startForegroundService(new Intent().setClass(context, serviceToCalled)
                        .putExtra(IDENTITY_KEY, main_identity)
                        .putExtra(RESULT_RECEIVER_KEY, receiver)
                        .putExtra(TASK_IDENTITY_KEY, taskId)
                        .putExtra(TASK_PARAMS_KEY, params));
            }
        } else {
            // No ResultReceiver is created in this branch, so 261 is the only status this task
            // ever sends.
            sendResult(context, main_identity, taskId, 261);
        }
    }

    /**
     * 用于{@link ServiceHelp#onServiceStart(Context, long, IServiceHelp)}中，注册广播范型
     */
    public interface IServiceHelp {

        /**
         * 任务开始
         */
        void postBefore(Long taskIdentity);

        /**
         * 任务成功
         *
         * @param result 任务结果
         */
        <Result extends Parcelable, T> void postResult(Long taskIdentity, Result result, T tag);

        /**
         * 任务异常
         *
         * @param exception 异常
         */
        void postException(Long taskIdentity, BaseException exception);

        /**
         * 任务取消
         */
        void postCancel(Long taskIdentity);

        /**
         * 任务完成
         */
        void postFinish(Long taskIdentity);

        /**
         * 网络不可用
         *
         * @param taskIdentity 任务ID
         */
        void postInternetNotAvailable(long taskIdentity);

    }
}
