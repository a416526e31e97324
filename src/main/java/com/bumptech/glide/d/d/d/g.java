/*
 * Loader that, for any width and height, wraps the given decoder in an a_2 whose a(priority) and
 * b(priority) both return that same decoder, whatever the priority.
 */
package com.bumptech.glide.d.d.d;

import com.bumptech.glide.d.c.l;
import com.bumptech.glide.g_2;

class g implements l<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2> {

    private static class a_2 implements com.bumptech.glide.d.a.c_2 {
        private final com.bumptech.glide.b.a_2 a;

        @Override
        public void a() {
        }

        @Override
        public void c() {
        }

        public a_2(com.bumptech.glide.b.a_2 decoder) {
            this.a = decoder;
        }

        @Override
        public Object a(g_2 priority) {
            return b(priority);
        }

        public com.bumptech.glide.b.a_2 b(g_2 priority) {
            return this.a;
        }

        /**
         * Returns the decoder's d() value as a string; the a() and c() callbacks above do nothing.
         */
        @Override
        public String b() {
            return String.valueOf(this.a.d());
        }
    }

    g() {
    }

    @Override
    public com.bumptech.glide.d.a.c_2<com.bumptech.glide.b.a_2> a(com.bumptech.glide.b.a_2 decoder, int width, int height) {
        return new a_2(decoder);
    }
}
