/*
 * Coroutine block that, once run, navigates from the stored fragment to the
 * createUserPassSuccFragment destination. invoke gets a fresh copy through create, which keeps the
 * same fragment, and then runs invokeSuspend on that copy at once. The body has no suspension
 * point, so it finishes in a single step and returns OooO00o.
 */
package app.login;

import com.pelvimex.aiocr.R;
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserPasswordFragment;

import navigation.NavigationExtensions;

import o00OoOO.oOO00O_2;

import o00OoOoO.o00O0000_2;

@o00Oo00.OooO_2(c = "com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserPasswordFragment$createUserWithEmailAndPassword$1$1", f = "FirebaseCreateUserPasswordFragment.kt", l = {}, m = "invokeSuspend")
public final class CreateUserCoroutine extends o00Oo00.OooOOO_2 implements o00Oo0o.o00000_2 {
    public final FirebaseCreateUserPasswordFragment fragment;

    public CreateUserCoroutine(FirebaseCreateUserPasswordFragment firebasecreateuserpasswordfragment, o00O0000_2<? super CreateUserCoroutine> continuation) {
        super(2, (o00O0000_2) continuation);
        this.fragment = firebasecreateuserpasswordfragment;
    }

    @Override
    public final o00O0000_2<o00OOOoO.Oooo0_2> create(Object obj, o00O0000_2<?> continuation) {
        // The obj argument is ignored. Each call makes a new instance with its own continuation,
        // while all copies share the one fragment reference.
        return (o00O0000_2) new app.login.CreateUserCoroutine(fragment, (o00O0000_2<? super app.login.CreateUserCoroutine>) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast of obj to oOO00O_2 only matches the expected input type. The new copy is
        // started with OooO00o as its resume value.
        return ((CreateUserCoroutine) create((oOO00O_2) obj, (o00O0000_2<?>) obj2)).invokeSuspend(o00OOOoO.Oooo0_2.OooO00o);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object object = o00Oo000.o00Ooo_2.COROUTINE_SUSPENDED;
        o00O0Oo.o00000_2.OoooOOo(obj);
        // The navigation action is built from the destination id alone. It is passed to
        // NavigationExtensions.navigate together with the object that OooOoO derives from the
        // fragment.
        o00o0O.Oooo000_2 navAction = new o00o0O.Oooo000_2(R.id.createUserPassSuccFragment);
        NavigationExtensions.navigate(o00O0Oo.o00000_2.OooOoO(fragment), navAction);
        return o00OOOoO.Oooo0_2.OooO00o;
    }
}
