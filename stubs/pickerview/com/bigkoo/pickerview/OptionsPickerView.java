// Stand-in for the bigkoo pickerview library, which is not served: a dialog with up to three linked NumberPickers that hands the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<?> options1Items = Collections.emptyList();
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;
    private AlertDialog dialog;

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
            List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        // The dialog and its pickers are built only on the first show(), so lists that setPicker
        // passes in later are never shown in this stub, while the library's setPicker refills its
        // wheels at once.
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            picker1 = new NumberPicker(context);
            picker2 = new NumberPicker(context);
            picker3 = new NumberPicker(context);
            content.addView(picker1, params);
            if (options2Items != null) {
                content.addView(picker2, params);
            }
            if (options3Items != null) {
                content.addView(picker3, params);
            }
            setItems(picker1, options1Items);
            picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updatePicker2();
                }
            });
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updatePicker3();
                }
            });
            updatePicker2();
            dialog = new AlertDialog.Builder(context)
                    .setView(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue(), null);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
        dialog.show();
    }

    private void updatePicker2() {
        if (options2Items != null) {
            setItems(picker2, options2Items.get(picker1.getValue()));
        }
        updatePicker3();
    }

    private void updatePicker3() {
        if (options3Items != null) {
            setItems(picker3, options3Items.get(picker1.getValue()).get(picker2.getValue()));
        }
    }

    /**
     * Shows the items' texts and selects the first; an empty list shows one blank entry.
     */
    private static void setItems(NumberPicker picker, List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
