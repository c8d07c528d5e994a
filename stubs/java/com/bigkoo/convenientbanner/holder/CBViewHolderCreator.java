// Stand-in for ConvenientBanner 1.x (com.bigkoo.convenientbanner.holder.CBViewHolderCreator): one Holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<VH extends Holder> {
    VH createHolder();
}
