// Stand-in for React Native's JS side (the Hermes engine running the app's bundle), which cannot
// run on the JVM. It knows the bundle file it was started with and keeps every call native code
// made to a JavaScriptModule, in order, so what JS received can be read back.
package com.facebook.react.bridge;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JSRuntime {
  public static final class Call {
    public final String module;
    public final String method;
    public final List<Object> args;

    Call(String module, String method, Object[] args) {
      this.module = module;
      this.method = method;
      this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
    }
  }

  private final String jsBundleFile;
  private final String jsMainModuleName;
  private final List<Call> calls = new ArrayList<>();

  public JSRuntime(String jsBundleFile, String jsMainModuleName) {
    this.jsBundleFile = jsBundleFile;
    this.jsMainModuleName = jsMainModuleName;
  }

  public String getJSBundleFile() {
    return jsBundleFile;
  }

  public String getJSMainModuleName() {
    return jsMainModuleName;
  }

  public synchronized List<Call> getCalls() {
    return new ArrayList<>(calls);
  }

  <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
    Object module =
        Proxy.newProxyInstance(
            moduleInterface.getClassLoader(),
            new Class<?>[] {moduleInterface},
            (proxy, method, args) -> {
              if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
              }
              synchronized (this) {
                calls.add(new Call(moduleInterface.getSimpleName(), method.getName(), args));
              }
              return null;
            });
    return moduleInterface.cast(module);
  }
}
