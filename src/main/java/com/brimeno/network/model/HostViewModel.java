package com.brimeno.network.model;

import com.google.android.gms.internal.oj0;
import com.google.android.gms.internal.u6e5u6ebu6d9;

import java.util.List;

/**
 * Publishes the scanned host list to observers through userLiveData.
 */
public class HostViewModel
  extends oj0
{
  u6e5u6ebu6d9 userLiveData;
  
  public HostViewModel()
  {
    this.userLiveData = new u6e5u6ebu6d9();
  }
  
  public void setHosts(List hosts)
  {
    // Hands over the list as given; no copy is made here.
    this.userLiveData.ﾠ͏__2(hosts);
  }
  
  public u6e5u6ebu6d9 getUserLiveData()
  {
    return this.userLiveData;
  }
}
