// Stand-in for the bigkoo pickerview library, which is not served: an option that gives its own text to a picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
