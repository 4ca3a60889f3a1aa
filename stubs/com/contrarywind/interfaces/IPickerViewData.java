// Stand-in for Android-PickerView's wheel view (com.contrarywind:wheelview): the interface of an item a picker shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
