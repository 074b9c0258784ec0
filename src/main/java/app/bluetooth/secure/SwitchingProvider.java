/*
 * The int given at construction decides how source is cast in both get() and a(). A source of the
 * wrong type for the method being called fails with ClassCastException.
 */
package app.bluetooth.secure;

import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

import javax.inject.Provider;

import app.driver.SessionManager;

import api.DispatchServiceImpl;

import network.RetrofitHolder;

import app.di2.AppModule;

import u8.o0_2;

// Shared class for several providers and completion listeners; kind selects the behaviour.
public final class SwitchingProvider implements Provider,  w5.d_2 {
   public final int kind;
   public Object source;
   public SwitchingProvider(final Object Object, final int kind) {
      super();
      this.kind = kind;
      this.source = Object;
   }

   @Override
   public void a(final w5.i_2 task) {
      // Kind 0 calls a() on source. Kind 1 and every other kind cancel source as a
      // ScheduledFuture, without interrupting it if it is already running.
      switch(kind) {
      case 0:
         ((o0_2.a_2)this.source).a();
         return ;
      case 1:
      default:
         ((ScheduledFuture)source).cancel(false);
      }
   }

   @Override
   public Object get() {
      // Kinds 0 and 1 build a new object from the provider's current value on each call. Any other
      // kind returns AppModule.provideCrashlytics() and throws NullPointerException if it is null.
      switch(kind) {
      case 0:
         SessionManager sessionManager = (SessionManager)((Provider)source).get();
         return new BleSecureSession(sessionManager);
      case 1:
         RetrofitHolder retrofitHolder = (RetrofitHolder)((Provider)source).get();
         return new DispatchServiceImpl(retrofitHolder);
      default :
         q7.f_2 instance = ((AppModule)source).provideCrashlytics();
         Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
         return instance;
      }
   }
}
