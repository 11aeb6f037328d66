package app.di;

import app.login.OnStepDone;
import app.login.OnResultListener;
import app.login.OnCancel;
import app.login.OnSuccess;
import app.login.OnTimeout;
import app.login.OnFailure;
import app.login.OnComplete;
import app.login.LoginInjector;

import app.ocr.dialog.OnCompleteListener2;
import app.ocr.dialog.OnErrorListener;
import app.ocr.dialog.OnDialogResultListener;
import app.ocr.dialog.OnStateListener;

import app.notelist.dialog.NoteListDialogInjector;

import app.billing2.VoidCallback;

import app.ocr.recognize.PagesListener;

import o00O0OO.OooO00o_2;

import o00O0Oo0.OooO0O0_2;

/**
 * 组件需实现的各注入接口的集合
 * */
public abstract class ActivityRetainedCBase implements
        OnStepDone,
        OnResultListener,
        LoginInjector,
        OnComplete,
        OnCancel,
        OnSuccess,
        OnTimeout,
        OnFailure,
        NoteListDialogInjector,
        PagesListener,
        OnCompleteListener2,
        OnErrorListener,
        OnDialogResultListener,
        OnStateListener,
        VoidCallback,
        OooO00o_2.OooO0O0_2,
        OooO0O0_2 {
}
