/*
 * Checks whether a Wear capability is advertised by the connected nodes and reports one of four
 * CapabilityState values through a callback. checkCapabilityAsync first makes sure the
 * GoogleApiClient is connected, connecting off the main thread with a 3-second limit when needed.
 * _checkCapabilityAsync then asks for the connected nodes and, after that succeeds, for the
 * reachable nodes with the capability, and compares the two. openPlayStoreOnWearDevicesWithoutApp
 * takes the node set and list that the callback delivered and opens the store page on the nodes
 * that are missing.
 */
package dd.watchmaster.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CapabilityUtil {

    /**
     * Prefix for all market URIs.
     */
    private static final String PREFIX_PLAY_STORE_APP_URI = "market://details?id=";

    /**
     * In NO_CONNECT cases either collection may be null, so implementations must check before
     * using them.
     */
    public interface CapabilityCallback {
        void onCapabilityLoaded(@CapabilityState int capabilityState, Set<Node> nodesWithApp, List<Node> allConnectedNodes);
    }

    /**
     * Kept only in source, so it serves compile-time checks; callers receive plain ints 0 to 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CapabilityState {
        int NO_CONNECT = 0;
        int NO_DEVICE_CONNECT = 1;
        int NEED_INSTALL = 2;
        int INSTALLED_ALL_DEVICE = 3;
    }

    /**
     * Blocks the calling thread for up to 3 seconds and returns false on timeout or failure, so it
     * runs only inside doInBackground.
     */
    private static boolean blockingConnect(GoogleApiClient googleApiClient) {
        return googleApiClient.blockingConnect(3, TimeUnit.SECONDS).isSuccess();
    }

    public static void checkCapabilityAsync(final GoogleApiClient googleApiClient,
                                            final String cpapbilityKey,
                                            final CapabilityCallback callback) {
        // client already connected
        if (googleApiClient.isConnected()) {
            // Already connected, so no background step is needed and the node queries start
            // directly.
            _checkCapabilityAsync(googleApiClient, cpapbilityKey, callback);
        } else {
            // connect first
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return blockingConnect(googleApiClient);
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    super.onPostExecute(isSuccess);

                    // check capability
                    if (isSuccess) {
                        _checkCapabilityAsync(googleApiClient, cpapbilityKey, callback);
                    } else {
                        // The connection failed, so both collections are null.
                        callback.onCapabilityLoaded(CapabilityState.NO_CONNECT, null, null);
                    }
                }
            }.execute();
        }
    }

    private static void _checkCapabilityAsync(final GoogleApiClient googleApiClient,
                                              final String cpapbilityKey,
                                              final CapabilityCallback callback) {
        // Connected nodes come first because the capability result is compared against their
        // count.
        final PendingResult<NodeApi.GetConnectedNodesResult> pendingResult = Wearable.NodeApi.getConnectedNodes(googleApiClient);

        pendingResult.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                if (getConnectedNodesResult.getStatus().isSuccess()) {
                    // Final so the nested capability callback can read it.
                    final List<Node> allConnectedNodes = getConnectedNodesResult.getNodes();
                    // FILTER_REACHABLE asks only for nodes with the capability that are currently
                    // reachable.
                    Wearable.CapabilityApi.getCapability(
                                    googleApiClient, cpapbilityKey,
                                    CapabilityApi.FILTER_REACHABLE).setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
                                @Override
                                public void onResult(CapabilityApi.GetCapabilityResult getCapabilityResult) {
                                    if (getCapabilityResult.getStatus().isSuccess()) {
                                        CapabilityInfo capabilityInfo = getCapabilityResult.getCapability();
                                        Set<Node> nodes = capabilityInfo.getNodes();
                                        // If either collection is missing, the result is
                                        // NO_CONNECT and the collections are passed through as
                                        // they are.
                                        if (nodes != null && allConnectedNodes != null) {
                                            // No connected nodes gives NO_DEVICE_CONNECT, even
                                            // when the capability set is not empty.
                                            if (allConnectedNodes.isEmpty()) {
                                                callback.onCapabilityLoaded(CapabilityState.NO_DEVICE_CONNECT, nodes, allConnectedNodes);
                                            } else {
                                                // Only the counts are compared. With 2 connected
                                                // nodes and 1 capable node the state is
                                                // NEED_INSTALL; with 2 capable nodes it is
                                                // INSTALLED_ALL_DEVICE.
                                                if (nodes.isEmpty() || nodes.size() < allConnectedNodes.size()) {
                                                    callback.onCapabilityLoaded(CapabilityState.NEED_INSTALL, nodes, allConnectedNodes);
                                                } else {
                                                    callback.onCapabilityLoaded(CapabilityState.INSTALLED_ALL_DEVICE, nodes, allConnectedNodes);
                                                }
                                            }
                                        } else {
                                            callback.onCapabilityLoaded(CapabilityState.NO_CONNECT, nodes, allConnectedNodes);
                                        }
                                    } else {
                                        // The capability query failed but the node query did not,
                                        // so the connected list is still passed.
                                        callback.onCapabilityLoaded(CapabilityState.NO_CONNECT, null, allConnectedNodes);
                                    }
                                }
                            });

                } else {
                    // The node query failed, so nothing is known and both collections are null.
                    callback.onCapabilityLoaded(CapabilityState.NO_CONNECT, null, null);
                }
            }
        });
    }

    /**
     * Opens the Play Store page of the given package on every connected node
     * that does not have the app.
     */
    public static void openPlayStoreOnWearDevicesWithoutApp(Context context, String packageName, Set<Node> nodeWithApp, List<Node> connectedNode) {
        // Both arguments must be non-null: a null list or set throws NullPointerException here.
        ArrayList<Node> nodesWithoutApp = new ArrayList<>();
        for (Node node : connectedNode) {
            // Membership is tested with the set's contains, which relies on Node equality.
            if (!nodeWithApp.contains(node)) {
                nodesWithoutApp.add(node);
            }
        }

        if (!nodesWithoutApp.isEmpty()) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // result is ignored
                }
            };
            Intent intent =
                    new Intent(Intent.ACTION_VIEW)
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                            .setData(Uri.parse(PREFIX_PLAY_STORE_APP_URI + packageName));
            for (Node node : nodesWithoutApp) {
                // Sends one remote activity start for each node id, all sharing the same receiver.
                RemoteIntent.startRemoteActivity(context, intent, resultReceiver, node.getId());
            }
        }
    }
}
