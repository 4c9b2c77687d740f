/*
 * Edits settings for each car category in a RecyclerView: a checkbox marks the category enabled,
 * and two fields hold its from and to prices. User input is written straight back into the
 * CarCategory objects of the list given to the constructor. The row position is stored as a tag on
 * each input view, which tells the shared checkbox listener and each PriceTextWatcher which entry
 * to update. getSelectedCategories later collects the enabled entries from that same list.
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
import com.evviro.model.service.CarCategory;

import java.util.ArrayList;
import java.util.List;

public class SelectedServiceCategoriesMultiAdapter extends RecyclerView.Adapter<SelectedServiceCategoriesMultiAdapter.CategoriesPriceViewHolder> {

    /**
     * Tell a PriceTextWatcher which price it writes; any value other than PRICE_TYPE_FROM is
     * treated as the to price.
     */
    private static final String PRICE_TYPE_FROM = "price_from";
    private static final String PRICE_TYPE_TO = "price_to";
    private Context mContext;
    private List<CarCategory> mData;

    public SelectedServiceCategoriesMultiAdapter(Context context, List<CarCategory> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public CategoriesPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_categories_price_list, parent, false);
        return new CategoriesPriceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoriesPriceViewHolder holder, int position) {
        CarCategory item = mData.get(position);
        holder.tvCategory.setText(item.getCategory());

        // The listener and the tag are set before setChecked because setChecked fires the listener
        // on a change and the listener reads the tag. With a stale tag, the new state would be
        // written into the entry bound before.
        holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(item.getEnabled());

        // The tags are set before setText below, so the text changes made while binding are
        // written into this entry.
        holder.edtPriceFrom.setTag(position);
        holder.edtPriceTo.setTag(position);

        // Each bind swaps the fields' pair of watchers for a new one, so they do not pile up. A
        // watcher reads the field's current tag, so it writes to the entry bound now.
        holder.edtPriceFrom.removeTextChangedListener(holder.priceFromTextWatcher);
        holder.edtPriceTo.removeTextChangedListener(holder.priceToTextWatcher);
        holder.priceFromTextWatcher = new PriceTextWatcher(holder.edtPriceFrom, PRICE_TYPE_FROM);
        holder.priceToTextWatcher = new PriceTextWatcher(holder.edtPriceTo, PRICE_TYPE_TO);
        holder.edtPriceFrom.addTextChangedListener(holder.priceFromTextWatcher);
        holder.edtPriceTo.addTextChangedListener(holder.priceToTextWatcher);

        // setText fires the new watchers, which store the same value back into this entry, so
        // binding leaves the data unchanged.
        holder.edtPriceFrom.setText(item.getPriceFrom());
        holder.edtPriceTo.setText(item.getPriceTo());
    }

    /**
     * Returns the enabled entries in list order as the same objects, not copies; the result is
     * empty when none are checked.
     */
    public ArrayList<CarCategory> getSelectedCategories() {
        ArrayList<CarCategory> pickedCategories = new ArrayList<>();

        for (CarCategory categoryPrice : mData) {
            if (categoryPrice.getEnabled()) {
                pickedCategories.add(categoryPrice);
            }
        }

        return pickedCategories;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * One listener serves all rows; the Integer cast relies on the tag set in onBindViewHolder.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mData.get((Integer) buttonView.getTag()).setEnabled(isChecked);
        }
    };


    /**
     * Tied to one field and one price kind; the target entry is looked up through the field's tag
     * on each change.
     */
    public class PriceTextWatcher implements TextWatcher {

        public EditText editText;
        private String priceType;

        public PriceTextWatcher(EditText editText, String type) {
            this.editText = editText;
            this.priceType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the whole field text as a string, which is empty when the field is cleared;
            // the text is not checked for being a number.
            if (priceType.equals(PRICE_TYPE_FROM)) {
                mData.get((Integer) editText.getTag()).setPriceFrom(s.toString());
            } else {
                mData.get((Integer) editText.getTag()).setPriceTo(s.toString());
            }
        }
    }

    /**
     * The two watcher fields stay null until the first bind fills them.
     */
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
