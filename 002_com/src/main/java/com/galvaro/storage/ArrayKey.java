/*
 * Wraps an int array as a hash-map key. The constructor renders the numbers once as a
 * slash-separated string and caches that string's hash. Equality compares only those strings, so
 * the owning table has no part in equality or hashing.
 */
package com.galvaro.storage;

class ArrayKey {

        String signature;

        int hash;
        final RelationTable owner;

        public ArrayKey(RelationTable RelationTable, int[] numbers) {
        	this.owner = RelationTable;
                this.signature = buildSignature(numbers);
                this.hash      = signature.hashCode();
        }

        public boolean equals(Object obj) {
                ArrayKey other = (ArrayKey) obj;
                return other.signature.equals(signature);
        }

        /**
         * Joins the numbers with "/" and puts no separator after the last one, so {3, 14, 7}
         * becomes "3/14/7".
         */
        private String buildSignature(int[] numbers) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < numbers.length; i++) {
                        buf.append(numbers[i]);
                        if (i < numbers.length - 1)
                                buf.append("/");
                }
                return buf.toString();
        }

        public int hashCode() {
                return hash;
        }

}
