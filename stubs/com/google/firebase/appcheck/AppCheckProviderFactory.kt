// Stand-in for Firebase App Check's AppCheckProviderFactory (com.google.firebase:firebase-appcheck is
// not served here): the type installAppCheckProviderFactory takes.
package com.google.firebase.appcheck

interface AppCheckProviderFactory
