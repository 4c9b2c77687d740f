/*
 * Lets the user switch default car categories on or off and type a from and to price for each,
 * writing every change straight into the DefaultCategory list. A shared checkbox listener and two
 * PriceTextWatcher instances per holder find their item through the position stored in the view's
 * tag during bind. Because bind attaches the listener and watchers before it sets the checkbox and
 * the texts, those setters only write the item's own values back into it. getSelectedCategories
 * reads the list afterwards and returns the enabled categories in order, with whatever prices have
 * been typed so far.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.settings.get.DefaultCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoriesPriceRecyclerMultiAdapter extends RecyclerView.Adapter<CategoriesPriceRecyclerMultiAdapter.CategoriesPriceViewHolder>{

    /**
     * Marks which field a PriceTextWatcher serves. afterTextChanged checks only for the from
     * value, and any other type writes the to price.
     */
    private static final String PRICE_TYPE_FROM = "price_from";
    private static final String PRICE_TYPE_TO = "price_to";

    private Context mContext;
    private List<DefaultCategory> mData;

    public CategoriesPriceRecyclerMultiAdapter(Context context, List<DefaultCategory> data){
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public CategoriesPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_categories_price_list, parent, false);
        return new CategoriesPriceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoriesPriceViewHolder holder, int position) {
        DefaultCategory item = mData.get(position);

        holder.tvCategory.setText(item.getCategory());

        holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The tag must be in place before setChecked below, or the listener it fires would write
        // this item's state into the position the recycled holder showed before.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(item.getEnabled());

        // Both price fields carry the same position, which the watchers read each time the text
        // changes.
        holder.edtPriceFrom.setTag(position);
        holder.edtPriceTo.setTag(position);

        // A rebound holder drops the watchers of its previous bind first, so they do not pile up.
        holder.edtPriceFrom.removeTextChangedListener(holder.priceFromTextWatcher);
        holder.edtPriceTo.removeTextChangedListener(holder.priceToTextWatcher);
        holder.priceFromTextWatcher = new PriceTextWatcher(holder.edtPriceFrom, PRICE_TYPE_FROM);
        holder.priceToTextWatcher = new PriceTextWatcher(holder.edtPriceTo, PRICE_TYPE_TO);

        holder.edtPriceFrom.addTextChangedListener(holder.priceFromTextWatcher);
        holder.edtPriceTo.addTextChangedListener(holder.priceToTextWatcher);

        // This runs after the new watchers are added, so each watcher fires once here and stores
        // the same text back into the item.
        holder.edtPriceFrom.setText(item.getPriceFrom());
        holder.edtPriceTo.setText(item.getPriceTo());

    }

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mData.get((Integer) buttonView.getTag()).setEnabled(isChecked);
        }
    };

    public ArrayList<DefaultCategory> getSelectedCategories() {

        ArrayList<DefaultCategory> selectedCategories = new ArrayList<>();
        for (DefaultCategory carCategory : mData) {
            if (carCategory.getEnabled()) {
                selectedCategories.add(carCategory);
            }
        }
        return selectedCategories;

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Copies a price field's text into the item at the position tagged on that field. It looks up
     * the tag when the text changes instead of keeping a position of its own.
     */
    public class PriceTextWatcher implements TextWatcher {

        private String priceType;
        public EditText editText;

        public PriceTextWatcher(EditText et, String type){
            this.editText = et;
            this.priceType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Stores the raw text, so an emptied field leaves an empty string in the item, and no
         * number check is made here.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (priceType.equals(PRICE_TYPE_FROM)){
                mData.get((Integer) editText.getTag()).setPriceFrom(s.toString());
            } else {
                mData.get((Integer) editText.getTag()).setPriceTo(s.toString());
            }
        }

    }

    public class CategoriesPriceViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView tvCategory;
        EditText edtPriceFrom, edtPriceTo;
        PriceTextWatcher priceFromTextWatcher, priceToTextWatcher;

        public CategoriesPriceViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.ch_box);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            edtPriceFrom = (EditText) itemView.findViewById(R.id.edt_price_from);
            edtPriceTo = (EditText) itemView.findViewById(R.id.edt_price_to);

        }

    }
}
