// Stand-in for the Tencent GDT SDK's AdError (com.qq.e.comm.util): the "no ad" answer.
package com.qq.e.comm.util;

public class AdError {
}
