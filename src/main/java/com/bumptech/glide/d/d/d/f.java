/*
 * Runs a timed frame-load loop. While the loop is started (d) and no load is in flight (e), e()
 * calls the decoder's a() and hands f_3 a new a_2 target. That target is tagged with the decoder's
 * d() index and is due b.b() milliseconds from now. Once its bitmap arrives, the target posts
 * itself as message 1 at the due time, and c_2 passes it to a(a_2). a(a_2) makes it the current
 * frame g, reports its index to the callback, sends the replaced target to e_2.a through message 2
 * and starts the next load. After c(), h sends any late target straight to e_2.a.
 */
package com.bumptech.glide.d.d.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;

import java.security.MessageDigest;
import java.util.UUID;

class f {

    public interface b_2 {
        void b(int p0);
    }

    private final b_2 a;
    private final com.bumptech.glide.b.a_2 b;
    private final Handler c;
    private boolean d = false;
    private boolean e = false;
    private com.bumptech.glide.c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f_3;
    private a_2 g;
    private boolean h;

    public f(Context context, b_2 callback, com.bumptech.glide.b.a_2 decoder, int width, int height) {
        this(callback, decoder, null, a(context, decoder, width, height, e_2.a(context).a()));
    }

    f(b_2 callback, com.bumptech.glide.b.a_2 decoder, Handler handler,
            com.bumptech.glide.c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
        Handler handler2;
        // Without a supplied handler, c_2 handles messages 1 and 2 on the main thread. A supplied
        // handler is used as is, so it must dispatch those messages itself or the loop never
        // advances.
        if (handler == null) {
            handler2 = new Handler(Looper.getMainLooper(), new c_2());
        } else {
            handler2 = handler;
        }
        this.a = callback;
        this.b = decoder;
        this.c = handler2;
        this.f_3 = requestBuilder;
    }

    void a(a_2 target) {
        // After c(), a target that still completes goes to e_2.a, never becomes the current frame,
        // and starts no new load.
        if (this.h) {
            this.c.obtainMessage(2, target).sendToTarget();
            return;
        }
        a_2 previous = this.g;
        this.g = target;
        // g is replaced before the callback runs, so d() called from inside the callback already
        // returns the new bitmap.
        this.a.b(target.b);
        if (previous != null) {
            this.c.obtainMessage(2, previous).sendToTarget();
        }
        // Clearing e is what lets e() start the next load. If b() has cleared d, e() does nothing
        // and the loop stops here.
        this.e = false;
        e();
    }

    public void a(com.bumptech.glide.d.g<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        this.f_3 = this.f_3.b(new com.bumptech.glide.d.g[]{transformation});
    }

    /**
     * Calling it while already started does nothing. It also clears h, so a loader stopped with
     * c() can be started again.
     */
    public void a() {
        if (!this.d) {
            this.d = true;
            this.h = false;
            e();
        }
    }

    /**
     * Only clears d. A load already in flight still ends in a(a_2) and is shown, but the e() call
     * made there starts nothing.
     */
    public void b() {
        this.d = false;
    }

    /**
     * Stops the loop, hands the current target to e_2.a and sets h, so a load still in flight is
     * discarded when it arrives.
     */
    public void c() {
        b();
        if (this.g != null) {
            e_2.a(this.g);
            this.g = null;
        }
        this.h = true;
    }

    public Bitmap d() {
        return this.g != null ? this.g.a() : null;
    }

    private void e() {
        if (this.d && !this.e) {
            this.e = true;
            this.b.a();
            // Example: with uptime 5000 ms and b.b() returning 80, the frame is due at 5080, and
            // message 1 waits until then even if the bitmap arrives earlier.
            long targetTime = SystemClock.uptimeMillis() + ((long) this.b.b());
            a_2 target = new a_2(this.c, this.b.d(), targetTime);
            // Each load gets a new d_2 with a random UUID, so its key equals no earlier load's
            // key.
            this.f_3.b(new d_2()).a(target);
        }
    }

    private static com.bumptech.glide.c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> a(Context context,
            com.bumptech.glide.b.a_2 decoder, int width, int height, com.bumptech.glide.d.b.a.c_2 pool) {
        h frameDecoder = new h(pool);
        g loader = new g();
        com.bumptech.glide.d.b_2 transcoder = com.bumptech.glide.d.d.a_2.b();
        return e_2.b(context).a(loader, com.bumptech.glide.b.a_2.class).a(decoder).a(Bitmap.class).b(transcoder).b(frameDecoder).b(true)
                .b(com.bumptech.glide.d.b.b_2.NONE).b(width, height);
    }

    static class a_2 extends com.bumptech.glide.g.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;
        private Bitmap d;

        public a_2(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap a() {
            return this.d;
        }

        @Override
        public void a(Bitmap bitmap, com.bumptech.glide.g.a.c_2<? super Bitmap> animation) {
            this.d = bitmap;
            this.a.sendMessageAtTime(this.a.obtainMessage(1, this), this.c);
        }
    }

    static class d_2 implements com.bumptech.glide.d.c_2 {
        private final UUID a;

        public d_2() {
            this(UUID.randomUUID());
        }

        d_2(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d_2) {
                return ((d_2) o).a.equals(this.a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.a.hashCode();
        }

        @Override
        public void a(MessageDigest messageDigest) {
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    // what == 1: a frame is ready to show; what == 2: a target is to be cleared
    private class c_2 implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                a_2 target = (a_2) message.obj;
                f.this.a(target);
                return true;
            }
            if (message.what == 2) {
                e_2.a((a_2) message.obj);
            }
            return false;
        }
    }
}
