/*
 * Holds the host list in a MutableLiveData, so observers receive each list passed to setHosts;
 * setValue must be called on the main thread.
 */
package com.brimeno.network.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class HostViewModel
  extends ViewModel
{
  MutableLiveData userLiveData;
  
  public HostViewModel()
  {
    this.userLiveData = new MutableLiveData();
  }
  
  public void setHosts(List hosts)
  {
    this.userLiveData.setValue(hosts);
  }
  
  public MutableLiveData getUserLiveData()
  {
    return this.userLiveData;
  }
}
