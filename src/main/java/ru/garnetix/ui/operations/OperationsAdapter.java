/*
 * Shows a list of Operation records in a RecyclerView, drawing every row with either the bonus
 * layout or the balance layout. The constructor's operationType fixes the choice: "bonus" selects
 * the bonus row for all items, and any other value selects the balance row. setItems replaces the
 * whole list and redraws it. onBindViewHolder then passes the item at each position to its
 * holder's bind, which fills in the date, the description and a signed, colored sum. Bonus rows
 * also show the operation sum and the cashback percent, with a currency symbol when currencyIso is
 * set.
 */
package ru.garnetix.ui.operations;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Objects;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.databinding.ItemBalanceOperationsBinding;
import ru.garnetix.databinding.ItemBonusOperationsBinding;
import ru.garnetix.migration.entity.Operation;
import ru.garnetix.util.StringUtils;

/**
 * getItemViewType is not overridden, so every holder has view type 0 and RecyclerView may reuse
 * any holder for any position; this holds up because one adapter instance only ever builds one
 * kind of row.
 */
public class OperationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setItems copies the entries into this list, so later changes to the caller's list object are
     * not shown until setItems is called again.
     */
    private final List<Operation> mItems = new ArrayList<>();
    /**
     * Compared with "bonus" by equals when rows are created, so it must not be null.
     */
    private final String operationType;
    /**
     * Read only by bonus rows. Null or empty means no symbol is shown; otherwise it must be a code
     * that Currency.getInstance accepts, or binding a bonus row throws IllegalArgumentException.
     */
    private final String currencyIso;

    public OperationsAdapter(String operationType, String currencyIso) {
        this.operationType = operationType;
        this.currencyIso = currencyIso;
    }

    public void setItems(List<Operation> items) {
        mItems.clear();
        mItems.addAll(items);
        // No per-item difference is computed, so every visible row is rebound; an empty list
        // simply leaves zero rows.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(operationType.equals("bonus")) {
            // attachToParent is false because RecyclerView attaches row views itself; passing
            // parent still lets the row's layout params be resolved against it.
            ItemBonusOperationsBinding binding = ItemBonusOperationsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new BonusViewHolder(binding);
        }

        ItemBalanceOperationsBinding binding = ItemBalanceOperationsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new BalanceViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Two separate checks instead of else-if; a holder is only ever one of the two types, so
        // exactly one bind runs.
        if(holder instanceof BonusViewHolder) {
            ((BonusViewHolder) holder).bind(mItems.get(position));
        }

        if (holder instanceof BalanceViewHolder) {
            ((BalanceViewHolder) holder).bind(mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class BonusViewHolder extends RecyclerView.ViewHolder {

        private final ItemBonusOperationsBinding binding;

        public BonusViewHolder(@NonNull ItemBonusOperationsBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bind(Operation operation) {
            binding.tvDate.setText(operation.getInsert());

            // Only the exact, case-sensitive type "debt" gets green with a "+" prefix; every other
            // type gets purple with "-".
            if(operation.getType().equals("debt")) {
                binding.tvSum.setTextColor(Garnetix.getClr(R.color.green));
                binding.tvSum.setText(String.format("+%s", StringUtils.getDecimalFormat(operation.getSum())));
            } else {
                binding.tvSum.setTextColor(Garnetix.getClr(R.color.purple));
                binding.tvSum.setText(String.format("-%s", StringUtils.getDecimalFormat(operation.getSum())));
            }

            binding.tvDescription.setText(operation.getOperationName());

            if(TextUtils.isEmpty(currencyIso)) {
                // With an operation sum of 500 and a cashback of 5 this reads "500 / 5%"; the %%
                // prints one literal percent sign.
                binding.tvCashback.setText(String.format("%s / %s%%", operation.getOperationSum(), operation.getCashback()));
            } else {
                // getSymbol uses the default locale, so the same code can show a different symbol
                // on different devices.
                Currency currency = Currency.getInstance(currencyIso);

                binding.tvCashback.setText(String.format("%s %s / %s%%", operation.getOperationSum(), currency.getSymbol(), operation.getCashback()));
            }
        }
    }

    public class BalanceViewHolder extends RecyclerView.ViewHolder {

        private final ItemBalanceOperationsBinding binding;

        public BalanceViewHolder(ItemBalanceOperationsBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bind(Operation operation) {
            binding.tvDate.setText(operation.getInsert());
            binding.tvDescription.setText(operation.getOperationName());

            // Objects.equals accepts a null type, which then falls to the purple minus branch.
            if(Objects.equals(operation.getType(), "debt")) {
                binding.tvSum.setTextColor(Garnetix.getClr(R.color.green));
                binding.tvSum.setText(String.format("+%s", StringUtils.getDecimalFormat(operation.getSum())));
            } else {
                binding.tvSum.setTextColor(Garnetix.getClr(R.color.purple));
                binding.tvSum.setText(String.format("-%s", StringUtils.getDecimalFormat(operation.getSum())));
            }
        }
    }
}
