/*
 * Turns a product list into focusable cards, one per product that carries a price in the requested
 * currency, replacing any earlier cards on each call. Clicks, focus gains and long clicks on a
 * card are forwarded to the OnAction listener with that card's index among the cards actually
 * shown. Products without a matching price therefore leave no gap in the indexes.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Currency;
import com.galtevel.playersuc.model.ProductInfoNew;

import java.util.List;

/**
 * The renew products as a row of focusable cards: name, months of validity and the price in the chosen
 * currency (a product without a price in it is left out).
 */
public class RenewGridView extends LinearLayout {
    private OnAction onAction;

    public interface OnAction {
        /**
         * position counts shown cards only. pPCS is the price string found for cCurrency.
         */
        void onItemClick(int position, String pName, String pSKU, String pPCS, String cCurrency);

        void onItemChange(int position);

        void onItemLongClick(int position);
    }

    public RenewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    public void setProductsNew(List<ProductInfoNew> products, String currency) {
        removeAllViews();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (ProductInfoNew p : products) {
            String price = null;
            // If the currency is listed more than once, the last entry's price wins, because the
            // loop does not stop at the first match.
            for (Currency c : p.price_by_currency) {
                if (c.currency.equals(currency)) price = c.price;
            }
            if (price == null) continue;
            // This is read before addView, so it equals the number of cards already added. For
            // products A (no price), B and C, B gets 0 and C gets 1.
            final int position = getChildCount();
            final String pPCS = price;
            TextView tv = new TextView(getContext());
            tv.setFocusable(true);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(20);
            tv.setBackgroundResource(R.drawable.renew_item_bg);
            tv.setText(getContext().getString(R.string.renew_product, p.produc_name, p.produc_valid, price, currency));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onAction must be set before cards can be clicked, focused or long-clicked.
                    onAction.onItemClick(position, p.produc_name, p.produc_sku, pPCS, currency);
                }
            });
            tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) onAction.onItemChange(position);
                }
            });
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onAction.onItemLongClick(position);
                    return true;
                }
            });
            // Zero width with weight 1 gives each card an equal share of the space. Half a pad on
            // each side makes a full pad between neighbours.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(pad / 2, 0, pad / 2, 0);
            addView(tv, lp);
        }
    }

    public void getFocus() {
        // Does nothing when no product had a price in the chosen currency.
        if (getChildCount() > 0) getChildAt(0).requestFocus();
    }
}
