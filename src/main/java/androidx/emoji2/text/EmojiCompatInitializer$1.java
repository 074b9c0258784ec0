/*
 * Implements the six d_2 callbacks, each taking an l_2 owner; five of them have empty bodies and
 * do nothing.
 */
package androidx.emoji2.text;

import androidx.lifecycle.d_2;
import androidx.lifecycle.l_2;

class EmojiCompatInitializer$1 implements d_2 {
    @Override
    public void d(l_2 owner) {
        // Throwing null raises a NullPointerException, so every call to d fails.
        throw null;
    }

    @Override
    public void e(l_2 owner) {
    }

    @Override
    public void f(l_2 owner) {
    }

    @Override
    public void j(l_2 owner) {
    }

    @Override
    public void k(l_2 owner) {
    }

    @Override
    public void r(l_2 owner) {
    }
}
