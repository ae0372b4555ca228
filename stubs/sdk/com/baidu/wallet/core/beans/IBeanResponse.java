// Stand-in for the Baidu wallet SDK's IBeanResponse: marks a bean's parsed answer.
package com.baidu.wallet.core.beans;

public interface IBeanResponse {
}
