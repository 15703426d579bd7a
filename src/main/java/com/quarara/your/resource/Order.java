/*
 * A serializable order record whose fields are all public strings. The six-argument constructor
 * leaves quantity at its default, and the seven-argument one sets it.
 */
package com.quarara.your.resource;

import java.io.Serializable;

class Order implements Serializable {

        public String id;
        public String comp_id;
        public String name;
        public String price;
        public String updated_at;
        public String added_at;
        /**
         * Defaults to empty instead of null, so orders built without a quantity still hold a
         * string.
         */
        public String quantity = "";

        public Order(String id, String comp_id, String name, String price, String updated_at, String added_at) {
            this.id = id;
            this.comp_id = comp_id;
            this.name = name;
            this.price = price;
            this.updated_at = updated_at;
            this.added_at = added_at;
        }

        public Order(String id, String comp_id, String name, String price, String updated_at, String added_at, String quantity){
            this.id = id;
            this.comp_id = comp_id;
            this.name = name;
            this.price = price;
            this.updated_at = updated_at;
            this.added_at = added_at;
            this.quantity = quantity;
        }
    }
