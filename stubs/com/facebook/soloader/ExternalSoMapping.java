// Stand-in for SoLoader's ExternalSoMapping: how library names map to merged native libraries.
package com.facebook.soloader;

public interface ExternalSoMapping {}
