/*
 * Abstract list of properties fetched as JSON through a loader chosen by loaderId and shown
 * through PropertyAdapter. onActivityCreated either starts the loader or rebuilds the adapter from
 * restored state. onLoadFinished flattens grouped articles into PropertyParcelable rows, and
 * forceReload clears the list and restarts the load. The checked ids in mDeleteItems are shared by
 * three parts: the checkbox listener, the delete button state, and a background task. That task
 * sends one delete request per checked id and then removes the rows the server confirmed.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.PropertyParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.adapter.PropertyAdapter;
import com.evnebex.app.presentation.view.impl.IForceReload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 物件一覧用フラグメントクラス
 */
public abstract class PropertyListFragment extends BaseListFragment<PropertyParcelable>
        implements LoaderManager.LoaderCallbacks<JSONObject>,
        IForceReload {
    /**
     * Subclasses must set this before onActivityCreated() runs; 0 throws, and onCreateLoader accepts only 101,
     * 300, 400 and 401.
     */
    public int loaderId;

    /** 選択された検索条件 */
    public SearchConditionsParcelable mSearchCondition;
    /** 取得した物件一覧 */
    public ArrayList<PropertyParcelable> mPropertyList;
    /**
     * Ids of checked rows, taken from each checkbox tag and matched against PropertyParcelable.id
     * when deleting. The listener keeps the list free of duplicates.
     */
    public ArrayList<String> mDeleteItems;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * This is the delete menu item's view, found in setupToolbar, so it is null until setupToolbar
     * has run.
     */
    public View deleteButton;

    /**
     * This flag is true only when the last parsed response had noTaxFlg equal to "1", and it is
     * passed to every adapter built here.
     */
    public boolean mTaxFlg2014;

    /**
     * The bundle must carry ForceLoadKey = true, because forceReload ignores any bundle without
     * it.
     */
    public View.OnClickListener reloadClickListener = view -> {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ForceLoadKey", true);
        forceReload(bundle);
    };

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs first because deleteButton is assigned inside setupToolbar and is used at the
        // end of this method.
        setupToolbar();

        if (loaderId == 0) {
            throw new RuntimeException("Loader id from Const is required");
        }

        // 削除チェックボックス用
        if (mDeleteItems == null) {
            mDeleteItems = new ArrayList<>();
        }

        // A null or empty list, whether on a first start or after a recreation with nothing
        // fetched, goes to the loader. A restored non-empty list is shown directly, together with
        // its restored checked ids.
        if (mPropertyList == null || mPropertyList.isEmpty()) {
            LoaderManager.getInstance(this).initLoader(loaderId, null, this);
        } else {
            setListAdapter(new PropertyAdapter(getActivity(),
                mPropertyList,
                mTaxFlg2014,
                mDeleteItems,
                checkedChangeListener));
        }

        // The button starts enabled only when restored checked ids exist.
        deleteButton.setEnabled(!mDeleteItems.isEmpty());
    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        // The tag's string form is the key stored in mDeleteItems and later compared with
        // PropertyParcelable.id.
        String tag = buttonView.getTag().toString();

        // The index check makes checking an id already listed, or unchecking one that is absent,
        // do nothing.
        int index = mDeleteItems.indexOf(tag);

        if (isChecked) {
            if (index == -1) {
                mDeleteItems.add(tag);
            }
        } else {
            if (index != -1) {
                // Because tag is a String, this call is remove(Object), which drops the matching
                // id and not an index.
                mDeleteItems.remove(tag);
            }
        }

        deleteButton.setEnabled(!mDeleteItems.isEmpty());
    };

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // This URL serves ids 300 and 400, which differ only by kbn (2 and 1). Ids 101 and 401
        // switch to their own URLs and send only uuid.
        String uri = "https://sp.rental-app.example/m/app/sp/api/articleSave/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", Leopalace.instance.getAndroidId());

        switch (id) {
            case 101:
                uri = "https://sp.rental-app.example/m/app/sp/search/area/";
                break;

            case 300:
                params.put("kbn", "2");
                break;

            case 400:
                params.put("kbn", "1");
                break;

            case 401:
                uri = "https://sp.rental-app.example/m/app/sp/search/condition/flatappList";
                break;

            default:
                // Any other id throws, including 0, which onActivityCreated rejects earlier.
                throw new RuntimeException("undefined load id.");
        }
        HttpRequestWrapper wrapper = new HttpRequestWrapper() {
            @Override
            public boolean isValidResponse(int responseCode, String responseText) {
                // Any nonzero code counts as valid here, whatever its value.
                return responseCode != 0;
            }

            @Override
            public void onRequestFailed(int connectionMode) {
                // 0 は接続不可
                final Activity activity = getActivity();
                // Only connection mode 0 changes the screen; other failure modes show nothing from
                // this callback.
                if (connectionMode == 0 && activity != null) {
                    // The callback may arrive off the main thread, and the fragment or its view
                    // may already be gone when it runs.
                    activity.runOnUiThread(() -> {
                        View view = getView();
                        if (view == null) {
                            return;
                        }

                        TextView textView = view.findViewById(R.id.no_data_text);
                        textView.setText(R.string.common_network_connection_failed);

                        view.findViewById(R.id.reload_button)
                            .setVisibility(View.VISIBLE);
                        // The reload button shown here restarts the load through
                        // reloadClickListener.
                        view.findViewById(R.id.reload_button)
                            .setOnClickListener(reloadClickListener);
                    });
                }
            }
        };
        wrapper.url = uri;
        wrapper.params = params;
        wrapper.method = "GET";

        return new JsonObjectAsyncTaskLoader(getActivity(), wrapper);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject response) {
        // mLastHash keeps the same JSONObject instance from being parsed twice, for example when a
        // loader hands its cached result back again; the adapter is still rebuilt below in that
        // case.
        if (response != null && response.hashCode() != mLastHash) {
            try {
                // 一覧のアップデート
                mPropertyList = new ArrayList<>();

                JSONArray articles = response.getJSONArray("articles");
                for (int i = 0; i < articles.length(); i++) {
                    JSONObject article = articles.getJSONObject(i);

                    // Example: an article with data "D" and three items gives "D" as date to the
                    // first item only.
                    String date = null;
                    if (article.has("data")) {
                        date = article.getString("data");
                    }

                    JSONArray items = article.getJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        // 日付は最初のアイテムにのみ紐づくので、使ったらnullを設定
                        if (date != null) {
                            item.put("date", date);
                            date = null;
                        }
                        PropertyParcelable property = new PropertyParcelable(item);
                        mPropertyList.add(property);
                    }
                }
                // The hash is recorded before noTaxFlg is read, so a response lacking that key
                // still counts as handled while mTaxFlg2014 keeps its previous value.
                mLastHash = response.hashCode();

                String taxType = response.getString("noTaxFlg");

                // Only the exact text "1" sets the flag; "0" or any other text clears it.
                mTaxFlg2014 = (taxType != null && taxType.equals("1"));

            } catch (JSONException e) {
                Timber.d(e.getMessage());
            }
        }

        // The adapter is rebuilt on every delivery around the shared mDeleteItems, so checked
        // boxes survive a reload.
        setListAdapter(new PropertyAdapter(getActivity(),
            mPropertyList,
            mTaxFlg2014,
            mDeleteItems,
            checkedChangeListener));

        setEmptyViewShown(false);

        // The list appears with animation only when isResumed() is true.
        if (isResumed()) {
            setListShown(true, true);
        } else {
            setListShown(true, false);
        }
    }

    /**
     * Left empty; the adapter keeps the last list after a reset.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void forceReload(Bundle bundle) {
        // Bundles without ForceLoadKey set to true are ignored.
        if (bundle.getBoolean("ForceLoadKey", false)) {
            View view = getView();
            if (view != null) {
                TextView textView = view.findViewById(R.id.no_data_text);
                textView.setText(R.string.no_data);

                view.findViewById(R.id.reload_button)
                    .setVisibility(View.GONE);
            }
            // The empty text is reset and the reload button hidden, so a previous connection error
            // does not show while the new load runs.
            setEmptyViewShown(true);

            // The list is cleared so that a later recreation also goes back to the loader.
            mPropertyList = null;
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            // restartLoader drops any cached result, whereas initLoader in onActivityCreated() reuses
            // an existing one.
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
        }
    }

    public void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_property_list);

        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.delete_property:
                    // onPreExecute shows a progress dialog on the main thread, doInBackground
                    // sends the delete requests, and onPostExecute dismisses the dialog and
                    // removes the confirmed rows.
                    AsyncTask<Void, Void, List<String>> task = new AsyncTask<Void, Void, List<String>>() {
                        public CustomDialogFragment dialog;


                        @Override
                        public void onPreExecute() {
                            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                            builder.layout = R.layout.custom_progress_dialog;

                            dialog = builder.build();
                            dialog.show(getFragmentManager(), "DeleteFragmentTag");
                        }

                        @Override
                        public List<String> doInBackground(Void... voids) {
                            // レスポンスチェック用
                            String responseData;
                            String uri = null;

                            // Only 300 and 400 have a delete endpoint; for other ids uri stays
                            // null and no request is sent.
                            switch (loaderId) {
                                case 300:
                                case 400:
                                    uri = "https://sp.rental-app.example/m/app/sp/api/articleSave/delete";
                                    break;
                            }

                            List<String> deleteList = new ArrayList<>();
                            // Each checked id is matched to its row by id. Ids with no matching
                            // row are skipped and never sent.
                            for (String id : mDeleteItems) {
                                PropertyParcelable itemData = null;
                                for (PropertyParcelable item : mPropertyList) {
                                    if (item.id.equals(id)) {
                                        itemData = item;
                                        break;
                                    }
                                }

                                if (itemData != null && uri != null) {
                                    // パラメータセット
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("uuid", Leopalace.instance.getAndroidId()); // androidID
                                    params.put("cntrtype", itemData.contract); // 契約タイプ
                                    // This mirrors onCreateLoader: 300 sends kbn 2 and 400 sends
                                    // kbn 1.
                                    params.put("kbn", (loaderId == 300) ? "2" : "1"); // 区分
                                    params.put("bkno", itemData.id); // 物件番号
                                    // リクエスト生成
                                    HttpRequest request = new HttpRequest(HttpRequest.buildUrl(uri, params), "GET");
                                    request.setHeaders(new HashMap<>());
                                    // 送信
                                    request.send();
                                    responseData = request.getResponse();

                                    // レスポンスチェック
                                    if (responseData == null || responseData.length() == 0) {
                                        // An empty or null response counts as not deleted for this
                                        // id.
                                        continue;
                                    }
                                    try {
                                        JSONObject result = new JSONObject(responseData);
                                        // Only a true "result" marks the id deleted. Non-JSON text
                                        // or a missing key is logged and treated as not deleted.
                                        if (result.getBoolean("result")) {
                                            deleteList.add(id);
                                        }
                                    } catch (JSONException e) {
                                        Timber.d(e.getMessage());
                                    }
                                }
                            }

                            return deleteList;

                        }

                        @Override
                        public void onPostExecute(List<String> items) {
                            dialog.dismiss();
                            // 取得データ削除
                            PropertyAdapter adapter = (PropertyAdapter) mAdapter;
                            ArrayList<Integer> deleteIndexes = new ArrayList<>();

                            for (String deleteItem : items) {
                                for (PropertyParcelable item : mPropertyList) {
                                    if (item.id.equals(deleteItem)) {
                                        int pos = adapter.getPosition(item);
                                        deleteIndexes.add(pos);
                                        break;
                                    }
                                }
                            }

                            // 削除対象が無くなっちゃった？
                            if (deleteIndexes.isEmpty()) {
                                // When nothing was confirmed, the checks and the button stay as
                                // they were, so the user can try again.
                                return;
                            }

                            // Positions are sorted in descending order so that removing a higher
                            // row cannot shift a lower one still to be read. For example, [1, 4,
                            // 2] becomes [4, 2, 1].
                            Collections.sort(deleteIndexes, (left, right) -> left > right ? -1 : 1);
                            for (Integer pos : deleteIndexes) {
                                PropertyParcelable item = adapter.getItem(pos);
                                adapter.remove(item);
                                mPropertyList.remove(item);
                            }
                            // Checked ids that the server rejected are cleared here as well, once
                            // at least one row was deleted, and the delete button goes off with them.
                            mDeleteItems.clear();
                            deleteButton.setEnabled(false);
                            // The adapter is notified once, after all removals.
                            mAdapter.notifyDataSetChanged();
                        }
                    };
                    task.execute();
                    break;

                default:
                    // Returning false marks any other menu item as not handled by this listener.
                    return false;
            }

            return true;
        });
        // The view can only be found after inflateMenu has added the item to the toolbar.
        deleteButton = toolbar.findViewById(R.id.delete_property);
    }
}
