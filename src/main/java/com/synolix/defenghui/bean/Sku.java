/*
 * Describes one stock-keeping unit: ids, names, an image, inventory objects, two BigDecimal
 * prices, stock figures and an ordered list of option values. Parcel support writes the thirteen
 * fields in a fixed order, and the Parcel constructor, reached via CREATOR, reads them back in
 * that same order. equals and hashCode treat two Skus as the same when they carry the same option
 * valueIds in the same order, and they ignore every other field. When either list is missing,
 * empty or of a different size, equals falls back to identity.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

public class Sku implements Parcelable {
    private String externalId;
    private InventorySku inventorySku;
    private InventoryType inventoryType;
    private boolean onSale;
    private Icon primaryImg;
    private Long productId;
    private String productName;
    private List<AllowedValue> productOptionValues;
    private BigDecimal retailPrice;
    private BigDecimal salePrice;
    private Long skuId;
    private int stock;
    private int stockAlarm;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public InventorySku getInventorySku() {
        return inventorySku;
    }

    public void setInventorySku(InventorySku inventorySku) {
        this.inventorySku = inventorySku;
    }

    public InventoryType getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public Icon getPrimaryImg() {
        return primaryImg;
    }

    public void setPrimaryImg(Icon primaryImg) {
        this.primaryImg = primaryImg;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(BigDecimal retailPrice) {
        this.retailPrice = retailPrice;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStockAlarm() {
        return stockAlarm;
    }

    public void setStockAlarm(int stockAlarm) {
        this.stockAlarm = stockAlarm;
    }

    public List<AllowedValue> getProductOptionValues() {
        return productOptionValues;
    }

    public void setProductOptionValues(List<AllowedValue> productOptionValues) {
        this.productOptionValues = productOptionValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write below must mirror a read at the same position in the Parcel constructor.
        // Adding a field means adding it at the same spot in both places.
        dest.writeString(this.externalId);
        dest.writeParcelable(this.inventorySku, flags);
        dest.writeParcelable(this.inventoryType, flags);
        // onSale is stored as one byte, 1 for true and 0 for false. The constructor reads any
        // non-zero byte as true.
        dest.writeByte(this.onSale ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.primaryImg, flags);
        // writeValue is used for the Long ids so that a null id is kept and reads back as null.
        dest.writeValue(this.productId);
        dest.writeString(this.productName);
        dest.writeTypedList(this.productOptionValues);
        // BigDecimal is not Parcelable, so the prices go through Java serialization and are cast
        // back on read. A null price reads back as null.
        dest.writeSerializable(this.retailPrice);
        dest.writeSerializable(this.salePrice);
        dest.writeValue(this.skuId);
        dest.writeInt(this.stock);
        dest.writeInt(this.stockAlarm);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Sku){
            List<AllowedValue> otherValues = ((Sku) obj).productOptionValues;
            // The option-by-option comparison applies only when both lists are non-empty and the
            // same size. Every other case defers to Object.equals, so two distinct Skus without
            // option values are never equal.
            if(productOptionValues == null || productOptionValues.size() == 0 ||
                    otherValues == null || otherValues.size() == 0 || productOptionValues.size() != otherValues.size()){
                return super.equals(obj);
            }
            boolean result = true;
            // valueIds are compared position by position, so order counts: [1, 2] against [1, 2]
            // is equal, but [1, 2] against [2, 1] is not. skuId, prices and stock are never looked
            // at. The loop keeps going after a mismatch, but the result stays false.
            for (int i = 0; i < productOptionValues.size(); i++) {
                if(!productOptionValues.get(i).getValueId().equals(otherValues.get(i).getValueId())){
                    result = false;
                }
            }
            return result;
        }else{
            return super.equals(obj);
        }
    }

    /**
     * Matches equals: Skus with option values hash by their valueIds in order, others by identity.
     */
    @Override
    public int hashCode() {
        if (productOptionValues == null || productOptionValues.size() == 0) {
            return super.hashCode();
        }
        // This is the same 31-based fold that List.hashCode uses, applied to the valueIds. For two
        // ids whose hashes are 3 and 5, it gives 31*(31*1+3)+5 = 1059.
        int hash = 1;
        for (AllowedValue value : productOptionValues) {
            hash = 31 * hash + value.getValueId().hashCode();
        }
        return hash;
    }

    public Sku() {
    }

    protected Sku(Parcel in) {
        // The reads mirror writeToParcel one for one and in the same order. A skipped or swapped
        // read shifts every later field.
        this.externalId = in.readString();
        this.inventorySku = in.readParcelable(InventorySku.class.getClassLoader());
        this.inventoryType = in.readParcelable(InventoryType.class.getClassLoader());
        this.onSale = in.readByte() != 0;
        this.primaryImg = in.readParcelable(Icon.class.getClassLoader());
        this.productId = (Long) in.readValue(Long.class.getClassLoader());
        this.productName = in.readString();
        this.productOptionValues = in.createTypedArrayList(AllowedValue.CREATOR);
        this.retailPrice = (BigDecimal) in.readSerializable();
        this.salePrice = (BigDecimal) in.readSerializable();
        this.skuId = (Long) in.readValue(Long.class.getClassLoader());
        this.stock = in.readInt();
        this.stockAlarm = in.readInt();
    }

    public static final Creator<Sku> CREATOR = new Creator<Sku>() {
        @Override
        public Sku createFromParcel(Parcel source) {
            return new Sku(source);
        }

        @Override
        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };
}
