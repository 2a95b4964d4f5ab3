/*
 * Turns a list of PropertyParcelable records into list rows inside an ArrayAdapter, reusing row
 * layouts through a view holder. The constructor copies the records in, creates a Volley
 * RequestQueue and ImageLoader, and converts the photo size and icon gap to pixels once. Each
 * getView call reuses or inflates a row and cancels any photo request left on it before starting a
 * new one. It then builds an ordered list of icon resource ids from campaign codes, flags and
 * kodawari codes and lays out at most four of them in a two-column grid. Finally it fills the text
 * fields, switches wrappers by contract code (r, m or b), and shows a delete checkbox only when a
 * listener was given.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evnebex.app.R;
import com.evnebex.app.common.Icons;
import com.evnebex.app.common.parcel.PropertyParcelable;
import com.evnebex.app.common.request.BitmapLruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 物件一覧用アダプタ
 */
public class PropertyAdapter extends ArrayAdapter<PropertyParcelable> {

    /**
     * 物件行のビューホルダ
     */
    public static class PropertyViewHolder {

        // 削除チェックボックスラッパー
        @BindView(R.id.list_row_property_delete_checkbox_wrapper) public RelativeLayout deleteCheckboxWrapper;

        // ランクラッパー
        @BindView(R.id.list_row_property_rank_wrapper) public LinearLayout rankWrapper;
        // 敷礼金ラッパー
        @BindView(R.id.list_row_property_shiki_rei_wrapper) public LinearLayout shikiReiWrapper;
        // 管理費ラッパー
        @BindView(R.id.list_row_property_kanrihi_wrapper) public LinearLayout kanrihiWrapper;
        // 期間ラッパー
        @BindView(R.id.list_row_property_kikan_wrapper) public LinearLayout kikanWrapper;

        // 賃料種別アイコン
        @BindView(R.id.list_row_property_rent_type) public TextView rentType;
        // 賃料種別ラベル
        @BindView(R.id.list_row_property_rent_label) public TextView rentLabel;
        // センター型ラベル
        @BindView(R.id.list_row_property_center_type) public TextView centerType;
        // 物件種別
        @BindView(R.id.list_row_property_type) public TextView propertyType;
        // 路線
        @BindView(R.id.list_row_property_rail_line_nearby_text) public TextView railLineNearby;
        // 部屋番号
        @BindView(R.id.list_row_property_room) public TextView roomNo;
        // 写真
        @BindView(R.id.list_row_property_image) public ImageView propertyImage;
        // 賃料
        @BindView(R.id.list_row_property_rent) public TextView rent;
        // 管理費
        @BindView(R.id.list_row_property_kanrihi) public TextView kanrihi;
        // 敷礼金
        @BindView(R.id.list_row_property_shiki_rei) public TextView shikiRei;
        // ランク
        @BindView(R.id.list_row_property_rank) public TextView rank;
        // 期間
        @BindView(R.id.list_row_property_kikan) public TextView kikan;
        // 間取タイプ/間取り床面積
        @BindView(R.id.list_row_property_madori) public TextView madori;
        // 地区/築年
        @BindView(R.id.list_row_property_age) public TextView chiku;
        // 住所
        @BindView(R.id.list_row_property_address) public TextView address;
        // 日付
        @BindView(R.id.list_row_property_date) public TextView date;
        // 削除チェックボックス
        @BindView(R.id.list_row_property_delete_checkbox) public CheckBox deleteCheckbox;

        /**
         * ButterKnife.bind uses PropertyAdapter$PropertyViewHolder_ViewBinding to fill every field
         * from itemView, so a row layout missing any bound id throws here.
         */
        public PropertyViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 賃料種別と賃料ラベル文言の関係
     */
    public static final HashMap<String, Integer> rentLabelResIds = new HashMap<String, Integer>() {{
        // Keyed by the contract code that getView reads from property.contract; m and b share one
        // label string while r has its own.
        put("r", R.string.list_row_property_rent);
        put("m", R.string.list_row_property_rent2);
        put("b", R.string.list_row_property_rent2);
    }};

    /**
     * 賃料種別とアイコンのリソースIDの関係
     */
    public static final HashMap<String, Integer> rentTypeIconResIds = new HashMap<String, Integer>() {{
        // getView passes the looked-up value straight to setBackgroundResource, so contract is
        // expected to be one of these three keys.
        put("r", R.drawable.list_row_property_normal_type);
        put("m", R.drawable.list_row_property_monthly_type);
        put("b", R.drawable.list_row_property_short_type);
    }};

    /**
     * 賃料種別と文言のリソースIDの関係
     */
    public static final HashMap<String, Integer> rentTypeNameResIds = new HashMap<String, Integer>() {{
        put("r", R.string.rent_type_normal);
        put("m", R.string.rent_type_monthly);
        put("b", R.string.rent_type_short);
    }};

    // 画面からの受け取り用Context
    public Context context;

    // 物件写真取得用リクエストキュー
    public RequestQueue requestQueue;
    // 物件写真取得用
    public ImageLoader imageLoader;
    // 物件写真高さ
    public int imageHeight;
    // 物件写真幅
    public int imageWidth;
    // キャンペーンアイコン間マージン
    public int iconMargin;
    // 画像読み込み中の背景色
    public ColorDrawable transparentDrawable;

    // 表示する賃料に消費税マーク付けるかどうか
    public boolean showNoTaxFlag;

    // 現在削除対象として選択されている物件ID
    public ArrayList<String> selectedIds;
    // 削除チェックが切り替わったときに呼ぶリスナー
    public CompoundButton.OnCheckedChangeListener deleteCheckedListener;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param properties 物件リスト(Parcelable)
     * @param showNoTaxFlag 消費税表示フラグ
     * @param selectedIds 現在削除対象として選択している物件ID
     * @param deleteCheckedListener 削除用チェックボックスの選択が変わった時のリスナ
     */
    public PropertyAdapter(Context context,
                           ArrayList<PropertyParcelable> properties,
                           boolean showNoTaxFlag,
                           ArrayList<String> selectedIds,
                           CompoundButton.OnCheckedChangeListener deleteCheckedListener) {
        // Resource 0 is passed because getView is overridden and inflates
        // R.layout.list_row_property itself.
        super(context, 0);

        this.context = context;

        // 画像取得用のリクエストキューを作成する。
        requestQueue = Volley.newRequestQueue(this.context);
        // One queue and loader per adapter instance; every row's photo goes through this loader,
        // and getView cancels a row's earlier request through the ImageContainer kept in the
        // ImageView tag.
        imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache());

        // Both photo dimensions are scaled by display density and truncated: a 100 px dimension at
        // density 2.0 gives 200. The results cap the decoded size in imageLoader.get.
        float scale = this.context.getResources().getDisplayMetrics().density;
        int basicHeight = (int) this.context.getResources().getDimension(R.dimen.list_row_property_image_height);
        int basicWidth = (int) this.context.getResources().getDimension(R.dimen.list_row_property_image_width);
        this.imageHeight = (int) (basicHeight * scale);
        this.imageWidth = (int) (basicWidth * scale);
        // 3 scaled by density and truncated, so density 2.75 gives 8 px; each cell of a grid row
        // gets one such margin, making the gap between two icons twice this.
        this.iconMargin = (int) (scale * 3);

        // A null list leaves the adapter empty; items are added in list order, which becomes the
        // row order.
        if (properties != null) {
            for (PropertyParcelable property : properties) {
                add(property);
            }
        }

        this.transparentDrawable = new ColorDrawable(ContextCompat.getColor(this.context, android.R.color.transparent));

        this.showNoTaxFlag = showNoTaxFlag;

        // Kept by reference, not copied, so each bind reads the caller's list as it is at that
        // moment.
        this.selectedIds = selectedIds;
        this.deleteCheckedListener = deleteCheckedListener;
    }

    @Override
    public View getView(int index, View convertView, final ViewGroup viewgroup) {
        final PropertyViewHolder viewHolder;

        // Rows inflated below store their holder as the tag, and that is what this cast reads
        // back.
        if (convertView != null) {
            // 表示済の場合は、ViewHolderをViewから取得
            viewHolder = (PropertyViewHolder) convertView.getTag();
        } else {
            // 未表示の場合は、Inflate処理
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            convertView = layoutInflater.inflate(R.layout.list_row_property, viewgroup, false);

            viewHolder = new PropertyViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final PropertyParcelable property = PropertyAdapter.this.getItem(index);

        // Clears the old bitmap so a recycled row stops showing the previous property's photo
        // before the new request starts.
        viewHolder.propertyImage.setImageBitmap(null);

        // 前回の画像リクエストを取り消す
        ImageLoader.ImageContainer imgContent = (ImageLoader.ImageContainer) viewHolder.propertyImage.getTag();

        // This tag holds the ImageContainer from the row's previous bind; cancelling it keeps a
        // late response for the old property from landing in the reused view. It is null on a
        // freshly inflated row.
        if (imgContent != null) {
            imgContent.cancelRequest();
        }

        // ローディング時、エラー時のイメージ
        {
            ImageView imageView = viewHolder.propertyImage;
            // A default image id of 0 leaves the view alone while loading, so the transparent
            // drawable set next stays visible; on error the listener shows R.drawable.noimage.
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, 0, R.drawable.noimage);

            viewHolder.propertyImage.setImageDrawable(this.transparentDrawable);

            // 画像を取得して設定する。
            ImageLoader.ImageContainer container = imageLoader.get(property.imageUrl, imageListener, imageWidth, imageHeight);
            // Stored on the ImageView so the next bind of this row can cancel it.
            viewHolder.propertyImage.setTag(container);
        }

        // キャンペーンアイコンのキー一覧

        ArrayList<String> campaignKeys;
        // Copied because keys are appended below and property.campCodes must stay unchanged; null
        // becomes an empty list.
        if (property.campCodes == null) {
            campaignKeys = new ArrayList<>();
        } else {
            campaignKeys = new ArrayList<>(property.campCodes);
        }

        // 通常契約かつセンター型でない場合のアイコン
        if (property.contract.equals("r")
            && property.centerType.equals("0")) {
            // Only r contracts whose centerType is exactly "0" get this key.
            campaignKeys.add(Icons.nonCenterTypeKey);
        }

        // 通常契約の場合は敷金・礼金に関するアイコンを追加する
        if (property.contract.equals("r")) {

            // Without shikiReiCampaignKey, at most one deposit key is added, checked in this
            // order: noShikikinReikinFlg, noShikikinFlg, noReikinFlg. A property with both of the
            // last two set gets only noShikikinKey.
            if (! campaignKeys.contains(Icons.shikiReiCampaignKey)) {
                if (property.noShikikinReikinFlg.equals("1")) {
                    campaignKeys.add(Icons.noShikikinReikinKey);

                } else if (property.noShikikinFlg.equals("1")) {
                    campaignKeys.add(Icons.noShikikinKey);

                } else if (property.noReikinFlg.equals("1")) {
                    campaignKeys.add(Icons.noReikinKey);
                }
            } else {
                // This branch adds none of the flag keys and appends shikiReiCampaignKey to the
                // list once more.
                campaignKeys.add(Icons.shikiReiCampaignKey);
            }
        }

        // ARMAL
        if (property.armalFlg.equals("1")) {
            campaignKeys.add(Icons.armalKey);
        }

        // Looked up on every bind rather than kept in the holder, then emptied so icons from the
        // row's previous property are not kept.
        LinearLayout masterLayout = convertView.findViewById(R.id.list_row_property_campaign);
        masterLayout.removeAllViews();

        // コードからアイコンを探す
        ArrayList<String> kodawariMasters = property.kodawariList;
        // Special flags start from the Icons defaults. Each kodawari code found in propertyIconsExtra
        // switches its icon on.
        Map<Integer, Boolean> kodawariIconMaster = Icons.createFlagMap();

        if (kodawariMasters != null) {
            for (String kodawari : kodawariMasters) {
                if (Icons.propertyIconsExtra.containsKey(kodawari)) {
                    kodawariIconMaster.put(Icons.propertyIconsExtra.get(kodawari), true);
                }
            }
        }

        // Insertion order fixes the display order. Putting true for an id already listed keeps its
        // position; ids not listed here are appended after sp25 in the order found.
        LinkedHashMap<Integer, Boolean> simpleContentsIconMaster = new LinkedHashMap<>();
        simpleContentsIconMaster.put(R.drawable.property_sp04, false);
        simpleContentsIconMaster.put(R.drawable.property_sp05, false);
        simpleContentsIconMaster.put(R.drawable.property_sp30, false);
        simpleContentsIconMaster.put(R.drawable.property_sp29, false);
        simpleContentsIconMaster.put(R.drawable.property_sp10, false);
        simpleContentsIconMaster.put(R.drawable.property_sp33, false);
        simpleContentsIconMaster.put(R.drawable.property_sp32, false);
        simpleContentsIconMaster.put(R.drawable.property_sp11, false);
        simpleContentsIconMaster.put(R.drawable.property_sp12, false);
        simpleContentsIconMaster.put(R.drawable.property_sp13, false);
        simpleContentsIconMaster.put(R.drawable.property_sp14, false);
        simpleContentsIconMaster.put(R.drawable.property_sp15, false);
        simpleContentsIconMaster.put(R.drawable.property_sp16, false);
        simpleContentsIconMaster.put(R.drawable.property_sp17, false);
        simpleContentsIconMaster.put(R.drawable.property_sp18, false);
        simpleContentsIconMaster.put(R.drawable.property_sp27, false);
        simpleContentsIconMaster.put(R.drawable.property_sp20, false);
        simpleContentsIconMaster.put(R.drawable.property_sp26, false);
        simpleContentsIconMaster.put(R.drawable.property_sp19, false);
        simpleContentsIconMaster.put(R.drawable.property_sp24, false);
        simpleContentsIconMaster.put(R.drawable.property_sp25, false);

        if (kodawariMasters != null) {
            for (String kodawari : kodawariMasters) {
                if (Icons.propertyIcons.containsKey(kodawari)) {
                    Integer iconId = Icons.propertyIcons.get(kodawari);

                    // For contract b, code 1-503-01 shows property_sp33 instead of the icon
                    // propertyIcons maps it to.
                    if (property.contract.equals("b") && kodawari.equals("1-503-01")) {
                        iconId = R.drawable.property_sp33;
                    }

                    simpleContentsIconMaster.put(iconId, true);
                }
            }
        } else {
            kodawariMasters = new ArrayList<>();
        }

        // アイコンないか、使えるアイコンがないものは出さない
        if (campaignKeys.size() == 0 && kodawariMasters.size() == 0) {
            masterLayout.setVisibility(View.GONE);

        } else {

            // Icons are collected in display order: the new-property icon, then special kodawari
            // icons, campaign icons and the ordered room-search icons. Only the first four reach
            // the grid, so later groups are dropped first.
            ArrayList<Integer> iconResIdList = new ArrayList<>();

            // 新着フラグのアイコン
            if (property.newBkFlg.equals("1")) {
                iconResIdList.add(Icons.typeIcons.get(Icons.newPropertyKey));
            }

            // 特設
            if (kodawariMasters.size() != 0) {
                // 特設フラグ1のものを入れる
                for (Map.Entry<Integer, Boolean> entry : kodawariIconMaster.entrySet()) {
                    if (entry.getValue()) {
                        iconResIdList.add(entry.getKey());
                    }
                }
            }

            // キャンペーン
            // キャンペーンは先に敷礼0がないか判定しておく
            boolean noShikihiReihiFlg = false;
            // The flag is set as the loop goes, so shikiReiKey is skipped only when noShikiReiKey
            // came earlier in campaignKeys; keys without a typeIcons entry add nothing.
            for (String key : campaignKeys) {

                if (key.equals(Icons.noShikiReiKey)) {
                    noShikihiReihiFlg = true;
                }

                // 敷礼あり、敷礼なし同時時敷礼なしを優先
                if (key.equals(Icons.shikiReiKey) && noShikihiReihiFlg) {
                    continue;
                }

                if (Icons.typeIcons.get(key) != null) {
                    iconResIdList.add(Icons.typeIcons.get(key));
                }
            }

            // お部屋検索
            if (kodawariMasters.size() != 0) {
                // フラグが立っているものを入れる
                for (Map.Entry<Integer, Boolean> entry : simpleContentsIconMaster.entrySet()) {
                    if (entry.getValue() == true) {
                        iconResIdList.add(entry.getKey());
                    }
                }
            }

            masterLayout.setVisibility(View.VISIBLE);

            // An odd count is rounded up so the last row gets a blank partner, and the loop stops
            // after four cells, giving at most two rows of two. For example, 3 icons become 4
            // cells, [0,1] and [2, blank]; 5 icons become 6 cells, but only icons 0 to 3 appear.
            int cellCount = iconResIdList.size();
            if (cellCount % 2 == 1) {
                cellCount++;
            }

            // Holds the row begun at an even index; it is added to masterLayout only when the
            // following odd index fills its second cell, and because cellCount is even every row
            // gets its second cell.
            LinearLayout childLayout = null;

            for (int i = 0; i < cellCount; i++) {
                if (i >= 4) {
                    break;
                }

                boolean rightFlg = false;
                if (i % 2 == 1) {
                    rightFlg = true;
                }

                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

                View iconView;

                // アイコンなければ透明のViewを当てはめる
                if (iconResIdList.size() == i) {
                    // Reached only for the padding cell when the icon count is odd. It is
                    // INVISIBLE rather than GONE so it still takes half the row and keeps the real
                    // icon at half width.
                    iconView = new View(this.context);
                    iconView.setVisibility(View.INVISIBLE);

                } else {
                    iconView = new ImageView(this.context);
                    iconView.setBackgroundResource(0);
                    iconView.setBackgroundResource(iconResIdList.get(i));
                }

                // Left cells get a right margin and right cells a left margin, so the space
                // between them is twice iconMargin and the outer edges get none.
                if (rightFlg) {
                    iconLayoutParams.leftMargin = this.iconMargin;
                } else {
                    iconLayoutParams.rightMargin = this.iconMargin;
                }

                if (rightFlg) {
                    childLayout.addView(iconView, iconLayoutParams);
                    LinearLayout.LayoutParams masterLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    masterLayoutParams.bottomMargin = this.iconMargin;
                    masterLayout.addView(childLayout, masterLayoutParams);
                } else {
                    childLayout = new LinearLayout(this.context);
                    childLayout.setOrientation(LinearLayout.HORIZONTAL);
                    childLayout.addView(iconView, iconLayoutParams);
                }
            }
        }

        viewHolder.rentType.setBackgroundResource(rentTypeIconResIds.get(property.contract));
        viewHolder.rentType.setText(rentTypeNameResIds.get(property.contract));
        viewHolder.rentLabel.setText(rentLabelResIds.get(property.contract));

        Resources res = this.context.getResources();

        viewHolder.roomNo.setText(res.getString(R.string.list_row_property_room_no, property.roomNo));

        // 消費税付き
        String rentStr = property.rent;
        // The no-tax mark is appended only when showNoTaxFlag is on and contract is not r,
        // compared ignoring case; for r the rent text is shown as given.
        if (this.showNoTaxFlag
            && property.contract.equalsIgnoreCase("r") == false) {

            rentStr = StringHelper.startBuilder(rentStr).append(this.context.getString(R.string.no_tax_flg))
                    .toString();
        }
        viewHolder.rent.setText(rentStr);

        viewHolder.railLineNearby.setText(property.route1);

        // String concatenation turns a null madori or menseki into the text "null".
        viewHolder.madori.setText(property.madori + "/" + property.menseki);
        viewHolder.chiku.setText(property.chikunen);
        viewHolder.address.setText(property.address);

        // センター型の場合のみ文言を表示させない
        if (property.centerType.equals("1")) {
            viewHolder.centerType.setVisibility(View.GONE);
        } else {
            viewHolder.centerType.setText(R.string.list_row_property_leopalace);
            viewHolder.centerType.setVisibility(View.VISIBLE);
        }
        viewHolder.propertyType.setText(property.bkTypeName);

        // Both branches set visibility because the reused row may come from a property with the
        // opposite case.
        if (property.date != null) {
            viewHolder.date.setText(property.date);
            viewHolder.date.setVisibility(View.VISIBLE);
        } else {
            viewHolder.date.setVisibility(View.GONE);
        }
        
        // 通常借家の場合は敷金の値を表示する、その他はランク
        if (property.contract.equalsIgnoreCase("r")) {
            viewHolder.kanrihi.setText(property.kyoeki);
            viewHolder.shikiRei.setText(property.shikikin + "/" + property.reikin);

            viewHolder.kanrihiWrapper.setVisibility(View.VISIBLE);
            viewHolder.shikiReiWrapper.setVisibility(View.VISIBLE);
            viewHolder.rankWrapper.setVisibility(View.GONE);
            viewHolder.kikanWrapper.setVisibility(View.GONE);
        } else {
            viewHolder.kikanWrapper.setVisibility(View.VISIBLE);
            viewHolder.kikan.setText(property.kikan);
            viewHolder.rank.setText(property.rank);

            viewHolder.rankWrapper.setVisibility(View.VISIBLE);
            viewHolder.kanrihiWrapper.setVisibility(View.GONE);
            viewHolder.shikiReiWrapper.setVisibility(View.GONE);
        }

        // 削除ボタン
        if (this.deleteCheckedListener != null) {
            viewHolder.deleteCheckboxWrapper.setVisibility(View.VISIBLE);
            viewHolder.deleteCheckboxWrapper.setTag(property.id);
            viewHolder.deleteCheckboxWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // クリックを親の行に伝えないための空リスナー
                }
            });

            // The tag is set before setChecked because the listener from the row's earlier bind
            // may still be attached; if setChecked calls it, it reads this property's id. The
            // checked state is recomputed from selectedIds on each bind.
            viewHolder.deleteCheckbox.setTag(property.id);
            viewHolder.deleteCheckbox.setChecked(selectedIds.contains(property.id));
            viewHolder.deleteCheckbox.setOnCheckedChangeListener(this.deleteCheckedListener);

        } else {
            viewHolder.deleteCheckboxWrapper.setVisibility(View.GONE);
        }

        return convertView;
    }
}
