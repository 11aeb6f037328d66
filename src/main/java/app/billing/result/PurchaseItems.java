/*
 * Holds value objects filled from mutable builders: PurchaseItems keeps a zzai of items and
 * Product keeps an id and a type, each read from the builder's public fields in the constructor.
 */
package app.billing.result;

import com.google.android.gms.internal.play_billing.zzai;

public final class PurchaseItems {

    public final zzai items;

    public static final class ItemsBuilder {
        public zzai items;

    }

    public static final class Product {
        public final String productId;
        public final String productType;

        /**
         * Later changes to the builder do not affect a built Product.
         */
        public Product(ProductBuilder builder) {
            productId = builder.productId;
            productType = builder.productType;
        }

        public static final class ProductBuilder {
            public String productId;
            public String productType;

        }
    }
    public PurchaseItems(ItemsBuilder builder) {
        items = builder.items;
    }
}
