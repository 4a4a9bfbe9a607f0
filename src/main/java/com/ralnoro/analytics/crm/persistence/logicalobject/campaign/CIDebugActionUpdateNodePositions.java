package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.console.visuals.MainConsole;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action class provides developers the ability to force the migration of a campaign's node positions.
 * 
 * <b>Developer Option</b>
 *
 */
public class CIDebugActionUpdateNodePositions
    extends AbstractAction implements CILogicalObjectResources.ResourceConstInterface
  {

  private static final long serialVersionUID = 1L;
  
  /**
   * A one-element array, so the single-object constructor can fill slot 0. actionPerformed only
   * ever acts on element 0.
   */
  CILogicalObjectLockableInterface[] _lo = new CILogicalObjectLockableInterface[1];

  /**
   * Construct an instance of this action.
   * 
   * @param lo The logical object that is the focus of this action.
   */
  public CIDebugActionUpdateNodePositions(
    CILogicalObjectLockableInterface lo)
  {
    super();
    
    _lo[0] =  lo;
    
    String name = CILogicalObjectResources.getResource(
      "CIACT.UpdateNodePositions.txt");
    
    putValue(NAME, name);
    putValue(SHORT_DESCRIPTION, name);
    
  } // end ctor

  /**
   * Construct an instance of this action.
   * 
   * @param lo The collection of logical objects that is the focus of this action.
   */
  public CIDebugActionUpdateNodePositions(
      CILogicalObjectLockableInterface[] lo)
    {
    super();
    
    _lo = lo;
    
    String name = CILogicalObjectResources.getResource(
      "CIACT.UpdateNodePositions.txt");
    
    putValue(NAME, name);
    putValue(SHORT_DESCRIPTION, name);
    
    } // end ctor
  
  /**
   * Force the migration of this campaign's node positions.
   * 
   * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      CILogicalObjectLockableInterface lo = _lo[0];
      // Any campaign logical object is accepted here, inbound ones included. Other objects are
      // ignored.
      if (lo instanceof CICampaignLogicalObject)
      {
        final CICampaignLogicalObject co = (CICampaignLogicalObject)lo;
        
        OpRequestUI opRequestUI = new OpRequestUI(MainConsole.getWorkspace(),
        		CILogicalObjectResources.getResource("CIACT.UpdateNodePositions.progress.txt"));
                 
          
     
       final ForceMigrateNodePositions r = new ForceMigrateNodePositions(co);
       // The result is checked as soon as execute returns, so this relies on execute having
       // finished the runnable by then.
       opRequestUI.execute(r);
               
       if (null != r.getException())
       {
         // A checked exception from the runnable is wrapped in a RuntimeException by the catch
         // below.
         throw r.getException();
       }
        
    
      }
    }
    catch (RuntimeException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  } // end actionPerformed(). . .

 /**
  * Captures the exception so it can be rethrown on the caller's side. The field is volatile
  * because run may execute on another thread.
  */
 private class ForceMigrateNodePositions implements Runnable
 {
   
   volatile Exception e = null;
   final CICampaignLogicalObject co;
   
   ForceMigrateNodePositions(final CICampaignLogicalObject co)
   {
    this.co = co;
   }
   
   public Exception getException()
   {
    return e;
   }

    @Override
    public void run()
    {
      try
      {
        co.forceMigrateNodePositions();
      }
      catch (Exception e)
      {
       this.e = e;
      }

    }
  } // end ForceMigrateNodePositions class
  
  /**
   * Determine if the action should be enabled.
   * 
   * @see javax.swing.AbstractAction#isEnabled()
   */
  @Override
  public boolean isEnabled()
  {
   
  // The action is enabled if at least one object has not been deleted. A null array disables it.
  if (null == _lo)
    return false;
  
  boolean isEnabled = false;
  for (CILogicalObjectLockableInterface lo : _lo)
  {
      isEnabled =  ! lo.getHasBeenDeleted();
      if (isEnabled)
      {
        break;
      }
  }
  
  return isEnabled;
    
  } // end isEnabled(). . .
 
}
