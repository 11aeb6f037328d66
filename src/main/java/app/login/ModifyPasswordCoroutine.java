/*
 * Coroutine block tied to a FirebaseUserModifyPasswordFragment. It first resets that fragment's
 * continue button and then calls OooOOO on the object OooOoO derives from the fragment. That is
 * the same kind of object the other coroutine blocks pass to NavigationExtensions.navigate. invoke
 * copies the block through create and runs it, and the body never suspends before returning
 * OooO00o.
 */
package app.login;

import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserModifyPasswordFragment;

import o00OoOO.oOO00O_2;

import o00OoOoO.o00O0000_2;

@o00Oo00.OooO_2(c = "com.pelvimex.aiocr.ui.login.firebase.FirebaseUserModifyPasswordFragment$modifyPassword$1$1$1", f = "FirebaseUserModifyPasswordFragment.kt", l = {}, m = "invokeSuspend")
public final class ModifyPasswordCoroutine extends o00Oo00.OooOOO_2 implements o00Oo0o.o00000_2 {
    public final FirebaseUserModifyPasswordFragment fragment;

    public ModifyPasswordCoroutine(FirebaseUserModifyPasswordFragment firebaseusermodifypasswordfragment, o00O0000_2<? super ModifyPasswordCoroutine> continuation) {
        super(2, (o00O0000_2) continuation);
        this.fragment = firebaseusermodifypasswordfragment;
    }

    @Override
    public final o00O0000_2<o00OOOoO.Oooo0_2> create(Object obj, o00O0000_2<?> continuation) {
        // create ignores obj and builds a new instance bound to the same fragment, so each invoke
        // runs on its own copy.
        return (o00O0000_2) new app.login.ModifyPasswordCoroutine(fragment, (o00O0000_2<? super app.login.ModifyPasswordCoroutine>) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ModifyPasswordCoroutine) create((oOO00O_2) obj, (o00O0000_2<?>) obj2)).invokeSuspend(o00OOOoO.Oooo0_2.OooO00o);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object object = o00Oo000.o00Ooo_2.COROUTINE_SUSPENDED;
        o00O0Oo.o00000_2.OoooOOo(obj);
        int value = FirebaseUserModifyPasswordFragment.defaultValue;
        // The button is reset before the call on the derived object, in this fixed order, within
        // the one step.
        fragment.resetContinueButton();
        o00O0Oo.o00000_2.OooOoO(fragment).OooOOO();
        return o00OOOoO.Oooo0_2.OooO00o;
    }
}
