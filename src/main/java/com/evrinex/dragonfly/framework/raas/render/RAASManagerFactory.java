package com.evrinex.dragonfly.framework.raas.render;

/**
 * This class is to obtain the shared RAAS manager, a lazily created RAASSPDManager.
 */
public class RAASManagerFactory {
    
    public static IRAASManager m_IRAASManager;
    
    public static IRAASManager getRAASManager()  {
       // The instance is created on first call and reused afterwards. A value assigned directly to
       // the public field is returned as is.
       if(null == m_IRAASManager) {
           m_IRAASManager = (IRAASManager) new RAASSPDManager();
       }

       return m_IRAASManager;
   }
}
