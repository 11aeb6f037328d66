/*
 * Coroutine block that, once run, navigates from the stored fragment to the loginSuccessFragment
 * destination. invoke builds a fresh copy through create with the same fragment and runs
 * invokeSuspend on it right away. There is no suspension point, so the block finishes in one step
 * and returns OooO00o.
 */
package app.login;

import com.pelvimex.aiocr.R;
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment;

import navigation.NavigationExtensions;

import o00OoOO.oOO00O_2;

import o00OoOoO.o00O0000_2;

@o00Oo00.OooO_2(c = "com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment$signInWithEmail$1$1", f = "FirebaseUserLoginFragment.kt", l = {}, m = "invokeSuspend")
public final class SignInCoroutine extends o00Oo00.OooOOO_2 implements o00Oo0o.o00000_2 {
    public final FirebaseUserLoginFragment fragment;

    public SignInCoroutine(FirebaseUserLoginFragment firebaseuserloginfragment, o00O0000_2<? super SignInCoroutine> continuation) {
        super(2, (o00O0000_2) continuation);
        this.fragment = firebaseuserloginfragment;
    }

    @Override
    public final o00O0000_2<o00OOOoO.Oooo0_2> create(Object obj, o00O0000_2<?> continuation) {
        // obj is unused. Every call yields a separate instance, and therefore a separate
        // continuation, that holds the same fragment.
        return (o00O0000_2) new app.login.SignInCoroutine(fragment, (o00O0000_2<? super app.login.SignInCoroutine>) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SignInCoroutine) create((oOO00O_2) obj, (o00O0000_2<?>) obj2)).invokeSuspend(o00OOOoO.Oooo0_2.OooO00o);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object object = o00Oo000.o00Ooo_2.COROUTINE_SUSPENDED;
        o00O0Oo.o00000_2.OoooOOo(obj);
        // The action carries only the destination id. navigate pairs it with the object OooOoO
        // derives from the fragment.
        o00o0O.Oooo000_2 navAction = new o00o0O.Oooo000_2(R.id.loginSuccessFragment);
        NavigationExtensions.navigate(o00O0Oo.o00000_2.OooOoO(fragment), navAction);
        return o00OOOoO.Oooo0_2.OooO00o;
    }
}
