// Stand-in for a relocated copy of the support library's FileProvider (outside code, not on a
// registry). It works as the support FileProvider stand-in does (getUriForFile is inherited), under
// its own class name so it can be declared in the manifest next to that one.
package com.cs.mastersdk.support.v4.content;

public class FileProvider extends android.support.v4.content.FileProvider {
}
