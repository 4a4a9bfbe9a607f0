/*
 * Lets a developer change two settings on a non-inbound campaign: what happens when its control
 * group or its challenger group is too small. actionPerformed first runs FetchRunnable under a
 * progress UI, and its FetchFailureModes template records both current modes. It then shows a
 * modal SettingSelectorDialog that is seeded with those modes. If the user confirms, it runs
 * ToggleRunnable, whose ToggleFailureModes template writes the chosen modes back. The runnables
 * never throw; they store any exception, and results and exceptions are read straight after
 * execute returns.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.cm.client.CampaignBriefDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOTemplateMethod;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.console.visuals.MainConsole;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

/**
 * This action class provides developers the ability to toggle the failure mode of campaigns when too small.
 * 
 * <b>Developer Option</b>
 *
 */
public class CIDebugActionToggleHoldoutFailureMode
    extends AbstractAction implements CILogicalObjectResources.ResourceConstInterface
  {

  private static final long serialVersionUID = 1L;
  
  /**
   * The single-object constructor fills slot 0 of this one-element array, so both constructors
   * share one field; actionPerformed uses only element 0, while isEnabled looks at every element.
   */
  CILogicalObjectLockableInterface[] _lo = new CILogicalObjectLockableInterface[1];

  /**
   * Construct an instance of this action.
   * 
   * @param lo The logical object that is the focus of this action.
   */
  public CIDebugActionToggleHoldoutFailureMode(
    CILogicalObjectLockableInterface lo)
  {
    super();
    
    _lo[0] =  lo;
    
    // The same resource text serves as both the action name and its tooltip.
    String name = CILogicalObjectResources.getResource(
      "CIACT.ToggleHoldoutFailure.txt");
    
    putValue(NAME, name);
    putValue(SHORT_DESCRIPTION, name);
    
  } // end ctor

  /**
   * Construct an instance of this action.
   * 
   * @param lo The collection of logical objects that is the focus of this action.
   */
  public CIDebugActionToggleHoldoutFailureMode(
      CILogicalObjectLockableInterface[] lo)
    {
    super();
    
    // The caller's array is kept as given, not copied.
    _lo = lo;
    
    String name = CILogicalObjectResources.getResource(
      "CIACT.ToggleHoldoutFailure.txt");
    
    putValue(NAME, name);
    putValue(SHORT_DESCRIPTION, name);
    
    } // end ctor
  
  /**
   * Toggle the failure mode of this campaign when too small.
   * 
   * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Even when the action was built from an array, only its first object is acted on.
      CILogicalObjectLockableInterface lo = _lo[0];
      if (lo instanceof CICampaignLogicalObject)
      {
        final CICampaignLogicalObject co = (CICampaignLogicalObject)lo;
        // Inbound campaigns and non-campaign objects are reported as not supported; a lockable
        // object that is not a CICampaignLogicalObject is silently ignored.
        if (co.isCampaign() && !co.isInboundCampaign())
        {
          OpRequestUI opRequestUI = new OpRequestUI(MainConsole.getWorkspace(),
                                                    "Fetching current failure modes");            
           // The progress and cancel dialog only appears once the fetch has run for 500 ms.
           opRequestUI.setDelayBeforeProgressCancelDialog(500);

           final FetchRunnable fetch = new FetchRunnable(co);
           opRequestUI.execute(fetch);
           
           // Failures from the fetch are caught inside run, so they are shown here instead of
           // being thrown.
           if(fetch.getException()!=null)
           {
             UtilGui.displayExceptionError(fetch.getException());
           }
           else if(!fetch.getFetch().isSet())
           {
             // isSet stays false when the fetch template never met a MAPO whose class is
             // CampaignBriefDO.
             UtilGui.displayError("Unable to fetch default values for an unknown reason.");
             
           }
           else{
            // We'll use a selection dialog to allow the user to choose whatever.
               SettingSelectorDialog dialog = 
                 new SettingSelectorDialog(Workspace.getWorkspace(), "Failure mode settings",
                                           true, fetch.getFetch().getControlGroupMode(), fetch.getFetch().getChallengerMode());                   
                   // The dialog is modal (bModal is true), so its return value and selections are
                   // read only after it closes.
                   dialog.show();

                   // 1 means the dialog was confirmed with OK
                   if (dialog.getReturnValue() == 1)
                   {
                     opRequestUI = new OpRequestUI(MainConsole.getWorkspace(), "Changing failure modes");
                     opRequestUI.setDelayBeforeProgressCancelDialog(500);
                     // The modes passed on are the ids of the selected combo items, 0 or 1.
                     final ToggleRunnable r = new ToggleRunnable(co,dialog.getControlGroupFailureMode(),dialog.getChallengerFailureMode());
                     opRequestUI.execute(r);
                             
                     if (null != r.ex)
                     {
                       UtilGui.displayExceptionError(r.ex);
                     }
                   }
            }
        }
        else
          UtilGui.displayError("Not Supported");
    
      }
    }
    catch (RuntimeException ex)
    {
      // Runtime exceptions pass through unchanged, while checked ones are wrapped because
      // actionPerformed cannot declare them.
      throw ex;
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  } // end actionPerformed(). . .

  /**
   * Determine if the action should be enabled.
   * 
   * @see javax.swing.AbstractAction#isEnabled()
   */
  @Override
  public boolean isEnabled()
  {
    
  // A null array disables the action.
  if (null == _lo)
    return false;
  
  boolean isEnabled = false;
  // The action is enabled as soon as one object is not deleted; for example, [deleted, live]
  // yields false and then true, then breaks. An empty array yields false.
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
 
  /**
   * Wraps the fetch so that it can run under OpRequestUI while keeping any exception for the
   * caller to inspect.
   */
  private class FetchRunnable implements Runnable {

    final CICampaignLogicalObject co;
    private final FetchFailureModes fetch;

    /**
     * Volatile so that an exception written in run is visible to the thread that reads it after
     * execute.
     */
    private volatile Exception ex = null;

    FetchRunnable(CICampaignLogicalObject co) {
      this.co = co;
      fetch = new FetchFailureModes();
    }

    public FetchFailureModes getFetch() {
      return fetch;
    }
    public Exception getException()
    {
      return ex;
    }
    @Override
    public void run() {
      try {
        // The fetch template is handed to the campaign; its performMAPOClassSpecificActions
        // callback captures the modes.
        co.applyMAPOTemplateInterface(fetch);
      } catch (Exception e) {
        this.ex = e;
      }
    }

  }
  private class ToggleRunnable implements Runnable {

    final CICampaignLogicalObject co;
    private volatile Exception ex = null;
    private final int controlGroupMode;
    private final int challengerMode;

    ToggleRunnable(CICampaignLogicalObject co,int controlGroupMode, int challengerMode) {
      this.co = co;
      this.controlGroupMode = controlGroupMode;
      this.challengerMode = challengerMode;
    }

    @Override
    public void run() {
      try {
        co.applyMAPOTemplateInterface(new ToggleFailureModes(controlGroupMode, challengerMode));
      } catch (Exception e) {
        this.ex = e;
      }
    }
  }
  /**
   * A read-only template that copies the two too-small behaviours out of the campaign brief. Each
   * MAPO is returned unchanged, and if several brief MAPOs are visited, the last one wins.
   */
  private class FetchFailureModes extends CIMAPOTemplateMethod
  {
    private volatile boolean set = false;
    
    private volatile int controlGroupMode;
    private volatile int challengerMode;

    @Override
    protected MAPO performMAPOClassSpecificActions(MAPO target)
                                            throws ApplicationException
    {
      
      // Matching is done by class-name string, so only the campaign brief MAPO is decoded.
      if (CampaignBriefDO.class.getName().equals(target.getClassName()))
      {
        CampaignBriefDO cbdo = (CampaignBriefDO)target.toDO(LOConstants.MigrationMap,
                                                            false);
        
        controlGroupMode = cbdo.getControlGroupTooSmallBehavior();
        challengerMode = cbdo.getChallengerTooSmallBehavior();
        
        // The flag is raised only after both modes are stored, so a true isSet means both getters
        // hold fetched values.
        set = true;
      }

      return target;
    }

    public boolean isSet()
    {
     return set;
    }
    
    public int getControlGroupMode()
    {
      return controlGroupMode;
    }

    public int getChallengerMode()
    {
      return challengerMode;
    }

  }
    /**
     * A writing template that sets both too-small behaviours on the campaign brief and leaves
     * every other MAPO untouched.
     */
    private class ToggleFailureModes extends CIMAPOTemplateMethod
    {
        private final int controlGroupMode;
        private final int challengerMode;

        ToggleFailureModes(int controlGroupMode,int challengerMode)
        {

          this.controlGroupMode = controlGroupMode;
          this.challengerMode = challengerMode;
        }

        @Override
        protected MAPO performMAPOClassSpecificActions(MAPO target)
                                                throws ApplicationException
        {
          
          // A null target is passed straight back without a class check.
          if (null == target)
            return target;
          
          if (CampaignBriefDO.class.getName().equals(target.getClassName()))
          {
            CampaignBriefDO cbdo = (CampaignBriefDO)target.toDO(LOConstants.MigrationMap,
                                                                false);
            
            cbdo.setControlGroupTooSmallBehavior(controlGroupMode);
            cbdo.setChallengerTooSmallBehavior(challengerMode);

            // The change takes effect through a new MAPO built from the modified DO, which
            // replaces the target.
            target = new MAPO(cbdo);
          }
          return target;
        }
    }
    
    public class SettingSelectorDialog extends WAStandardDialog
    {

      private static final long serialVersionUID = 1L;
      
      protected WAPanel _panel;
      
      protected SettingModel _controlGroupSettingModel;
      protected SettingModel _challengerSettingModel;
      
      /**
       * Kept so that the getters can fall back to the fetched values if the models were never
       * built.
       */
      protected final int _controlGroupDefault;
      protected final int _challengerDefault; 

      protected List<SettingObject> _settings = new ArrayList<SettingObject>();

      /**
       * Construct an instance of the dialog for the specified parent,
       * title, and default modes.
       *
       * @param frmOwner   The parent UI component.
       * @param sTitle     The title for the dialog.
       * @param bModal     If <code>true</code> a modal
       *                   dialog will be produced.
       * @param controlGroupDefault The initial control group failure mode.
       * @param challengerDefault   The initial challenger failure mode.
       */
      public SettingSelectorDialog(Frame frmOwner,
                                   String sTitle,
                                   boolean bModal, final int controlGroupDefault,final int challengerDefault)
      {
        super(frmOwner,
              sTitle,
              bModal);

        _controlGroupDefault = controlGroupDefault;
        _challengerDefault = challengerDefault;
      } // end ctor


      /**
       * Order matters: the main panel must exist before layoutComponents calls getMainPanel, and
       * the models must exist before layout adds them; super.initialize runs last.
       */
      @Override
      protected void initialize()
      {
        setOKButtonVisible(true);
        setCancelButtonVisible(true);
        buildAndSetMainPanel();
        buildComponents();
        layoutComponents();
        super.initialize();
      } // initialize()


      protected void buildAndSetMainPanel()
      {
        _panel = new WAPanel();

        setMainPanel(_panel);
      } // end buildAndSetMainPanel()


      protected void buildComponents()
      {
        
        // Each item's id equals its index, so setSelectedIndex with a mode picks the matching
        // item; a default of 1 selects "Fail campaign when too small".
        SettingObject[] objects = new SettingObject[2];
        objects[0] = new SettingObject(0, "Do not populate when too small");
        objects[1] = new SettingObject(1, "Fail campaign when too small");
   
        _controlGroupSettingModel = new SettingModel(objects);
        
        // Lets see the default...
        //
        if (0 <= _controlGroupDefault && 1 >= _controlGroupDefault)
        {
          _controlGroupSettingModel.setSelectedIndex(_controlGroupDefault);    
        }


        // A new array is built so each combo box holds its own item objects.
        objects = new SettingObject[2];
        objects[0] = new SettingObject(0, "Do not populate when too small");
        objects[1] = new SettingObject(1, "Fail campaign when too small");
   
        _challengerSettingModel = new SettingModel(objects);
        
        // Lets see the default...
        //
        if (0 <= _challengerDefault && 1 >= _challengerDefault)
        {
          _challengerSettingModel.setSelectedIndex(_challengerDefault);    
        }

      } // end buildComponents()


      public int getControlGroupFailureMode()
      {

        // Returns the fetched default until the model exists, and after that the id of the
        // selected item.
        return null == _controlGroupSettingModel ? _controlGroupDefault : _controlGroupSettingModel.getSelectedItem().getId();
      } // end getControlGroupFailureMode(). . .

      public int getChallengerFailureMode()
      {

        // Same fallback rule as the control group getter, applied to the challenger model.
        return null == _challengerSettingModel? _challengerDefault : _challengerSettingModel.getSelectedItem().getId();
      } // end getChallengerFailureMode(). . .

      
      protected void layoutComponents()
      {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        
        getMainPanel().setLayout(layout);
        
        JLabel cgroup = new JLabel("Control Group:");
        JLabel challenger = new JLabel("Challenger:");
        
        // Labels go in column 0 and combo boxes in column 1, with the control group in row 0 and
        // the challenger in row 1, each stretched horizontally.
        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;

        getMainPanel().add(cgroup, c);
        
        c.gridx = 1;
        
        getMainPanel().add(_controlGroupSettingModel, c);
        
        c.gridx = 0;
        c.gridy = 1;
        
        getMainPanel().add(challenger, c);

        c.gridx = 1;
        getMainPanel().add(_challengerSettingModel, c);
      
      }
      
      /**
       * A combo box whose items are SettingObjects, so callers can read the selected mode id
       * without casting.
       */
      private class SettingModel
      extends WAComboBox
  {

    private static final long serialVersionUID = 1L;
    
    SettingModel(SettingObject... libraries) {
      super(libraries, false);
    }
    @Override
    public SettingObject getSelectedItem() {
      // The cast holds because the only items ever given to this combo box are SettingObjects.
      return (SettingObject) super.getSelectedItem();
    }
  }
  
  private class SettingObject {

    private final String name;
    private final int id;

    public String getName() {
      return name;
    }
    
    public int getId() {
      return id;
    }

    @Override
    public String toString() {
      // Produces the combo text, for example "Fail campaign when too small (1)", which shows both
      // the label and the stored mode id.
      return getName() + " (" + getId() + ")";
    }

    SettingObject(int id, String display) {
      this.id = id;
      this.name = display;
    }
  }
      
      
    }

}
