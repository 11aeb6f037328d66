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
import app.ocr.dialog.OnStateListener;

import app.notelist.dialog.NoteListDialogInjector;

import app.billing2.VoidCallback;

import app.ocr.recognize.PagesListener;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponent;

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
        app.ocr.dialog.OnResultListener,
        OnStateListener,
        VoidCallback,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent,
        FragmentComponent {
}
