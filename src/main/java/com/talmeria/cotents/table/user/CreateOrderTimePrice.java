/*
 * Pairs a time with its price, a free value and a flag for the selected price; every field starts
 * at 0 or false.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class CreateOrderTimePrice implements Serializable {
    private static final long serialVersionUID = -7956328676873294779L;

    public int time = 0;
    public int price = 0;
    public boolean isSelected = false;//是否是选中价格
    public int free = 0;
}
