/*
 * Provides a cart helper with one method that accepts any object as a tag.
 */
package com.dorvinor.health.android.utils.goods;

public class ShoppingCartUtils {
    public void getShoppingCartNumber(Object tag){
    }
}
