/*
 * Sends one SendMsg to every connected wearable node on a background thread and passes the
 * per-node results to an optional listener. The constructor gives SafeAsyncTask a 5-second
 * timeout. getNodes waits for the node list using the inherited timeOut and timeUnit, and
 * doInBackgroundCanThrowable then sends the message's path and JSON bytes to each node in turn.
 * onPostExecuteFailed only logs a thrown error.
 */
package dd.watchmaster.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class SendMessageTask extends SafeAsyncTask<SendMsg, Void, ArrayList<Pair<MessageKey, MessageApi.SendMessageResult>>>
{
    public interface ResultListener
    {
        void onResult(ArrayList<Pair<MessageKey, MessageApi.SendMessageResult>> resultList);
    }

    /**
     * Shared by all instances. It is set in onPreExecute and again after the node lookup, in
     * milliseconds since the epoch.
     */
    public static long lastMessageSend = 0L;

    private static final long WEAR_TIMEOUT = 5;

    private final Context mContext;
    private final GoogleApiClient mGoogleApiClient;
    private ResultListener resultListener = null;

    public SendMessageTask(Context context, GoogleApiClient client)
    {
        this(context,client,null);
    }

    public SendMessageTask(Context context, GoogleApiClient client, ResultListener listener)
    {
        super(WEAR_TIMEOUT, TimeUnit.SECONDS);
        mContext = context;
        mGoogleApiClient = client;

        this.resultListener = listener;
    }

    /**
     * The IDs go into a HashSet, so a node listed twice is sent to only once. No connected nodes
     * means an empty result list.
     */
    private Collection<String> getNodes()
    {
        HashSet<String> results = new HashSet<>();

        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await(timeOut, timeUnit);
        for (Node node : nodes.getNodes())
        {
            results.add(node.getId());
        }
        return results;
    }

    /**
     * Uses the thread pool instead of AsyncTask's serial default, so several sends can run at
     * once.
     */
    public void execute(SendMsg value) {

        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, value);
    }

    @Override
    protected ArrayList<Pair<MessageKey, MessageApi.SendMessageResult>> doInBackgroundCanThrowable(SendMsg... params) {
        WmLogger.i(WmLogger.TAG.WATCH_COMMUNICATE, "[SMT] doInBackgroundCanThrowable : " + WmLogger.toLogString(params[0]));

        Collection<String> nodes = getNodes();
        SendMessageTask.lastMessageSend = System.currentTimeMillis();

        ArrayList<Pair<MessageKey, MessageApi.SendMessageResult>> results = new ArrayList<>();

        // Only params[0] is sent. Each send blocks until its result arrives before the next node
        // is tried.
        for (String nodeId : nodes)
        {
            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeId, params[0].getPath(),params[0].getData()).await();
            results.add(new Pair<>(params[0].getKey(), result));

            WmLogger.i(WmLogger.TAG.WATCH_COMMUNICATE, "[SMT] doInBackgroundCanThrowable Result : " + WmLogger.toLogString(params[0]) + " / " +result.getStatus());
        }

        return results;
    }

    @Override
    protected void onPostExecuteFailed(Throwable e) {

        WmLogger.e(WmLogger.TAG.WATCH_COMMUNICATE, e);
    }

    @Override
    protected void onPreExecute() {
        SendMessageTask.lastMessageSend = System.currentTimeMillis();
    }

    @Override
    protected void onPostExecuteSuccess(ArrayList<Pair<MessageKey, MessageApi.SendMessageResult>> result) {

        if (this.resultListener != null)
            this.resultListener.onResult(result);
    }
}
