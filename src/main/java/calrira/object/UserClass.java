/*
 * Describes a user-defined class: its instance members, class-level definitions and functions,
 * methods defined by spec, and the interfaces it claims. The first callMethod or getAllFunctions
 * runs initialize. That merges class functions with spec-defined methods, builds the parameter
 * index from the instance members, and builds the shared class frame. callMethod then creates an
 * object whose frame chains the class frame with a fresh parameter frame, and calls new as the
 * constructor when one was added. verifyInterfaces checks the claimed interfaces against the
 * recorded specs and keeps the verified ones for hasMember.
 */
package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexExpression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.ExpressionException3;
import calrira.expr.SymbolAccessor;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionLookup;
import calrira.function.FunctionSpec;
import calrira.function.FunctionTable;
import calrira.function.SpecifiedFunction;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UserClass implements ClassLike{
   private String name;
   /**
    * Instance member declarations; they become the parameter index that gives each object its own
    * slots.
    */
   private Vector members;
   /**
    * Specs of methods added through defineMethod, used only by getFunctionNames and so by
    * interface checks.
    */
   private Vector functions;
   private Vector interfaceNames;
   private Hashtable interfaces;    // Key == InterfaceName
   /**
    * Methods from defineMethod waiting to be merged into functionSet; dropped once initialization
    * succeeds.
    */
   private FunctionTable pendingFunctions;
   /**
    * Combined lookup built during initialization; null before then, and still null if the class
    * has no functions at all.
    */
   private FunctionLookup functionSet;
   private ClassDefinition frameBuilder;
   private MetaclassObject metaclass; 
   private ParameterIndex paramIndex; 
   private boolean initialized;
   /**
    * True once a function named new is added through addMethod; defineMethod never sets it.
    */
   private boolean hasConstructor;

   public UserClass(String _name) {
      name = _name;
      members = new Vector();
      functions = null;
      pendingFunctions = null;
      interfaceNames = null;
      interfaces = null;
      functionSet = null;
      frameBuilder = null;
      initialized = false;
      metaclass = null;
      paramIndex = null;
      hasConstructor = false;
   }


   public void addMember(IndexExpression _member) {
      members.addElement(_member);
   }


   public void addDefinition(IndexExpression _definition) {
      if (frameBuilder == null) 
        frameBuilder = new ClassDefinition(name);
      frameBuilder.addDefinition(_definition);
   }

   /**
    * Returns null when nothing was added through addDefinition or addMethod, because the metaclass
    * needs a frame builder.
    */
   public MetaclassObject getMetaclassObject() {
     if (metaclass != null) return metaclass;
     if (frameBuilder != null) {
        metaclass = new MetaclassObject(this,frameBuilder);
        return metaclass;
     }
     return null;
   }


   public void defineMethod(FunctionSpec _spec, Expression _body) {
      if (pendingFunctions == null)
         pendingFunctions = new FunctionTable(name);
      pendingFunctions.register(_spec.getName(), new SpecifiedFunction(_spec, _body));
      recordMethod(_spec);
   }
   

   private void recordMethod(FunctionSpec _spec2) {
       if (functions == null)
          functions = new Vector();
       functions.addElement(_spec2);
   }


   public void addMethod(String functionName, FunctionDefinition _function) {
     if (frameBuilder == null)
       frameBuilder = new ClassDefinition(name);
     if (functionName.equals("new")) hasConstructor = true;
     frameBuilder.addFunction(functionName, _function);                      
   }

 
   public Expression callMethod(IndexedExpressionList params, Environment _env) throws ExpressionException {
      // Double-checked so that only one thread initializes; initialize also locks and rechecks.
      if (!initialized) {
         synchronized (this) {
            if (!initialized)
              initialize(_env);
            }
      }
      ClassObject newObject = createObject(_env);
      if (hasConstructor) {
         try {
             // The constructor is found by the name new and called with the new object passed in;
             // its result is discarded and the object itself is returned.
             _env.getFunctionManager().callFunction("new",_env,params,newObject,true,null);
         } catch (ExpressionException3 ex3) {  // Security exception
             _env.output("Security exception when calling constructor "+name+".new"+(params != null?_env.format(params):"[]")
                  +":\n  "+ex3);
             throw ex3;
         } catch (ExpressionException ex) {
             _env.output("Error when calling constructor "+name+".new"+(params != null?_env.format(params):"[]")
                  +":\n  ");
             throw ex;
       }
      }
      return newObject;
   }


   public FunctionLookup getAllFunctions(Environment _env) throws ExpressionException {
      if (!initialized) initialize(_env);
      return functionSet;
   }

   
   /**
    * Every object of the class shares the one class frame. Per-object slots come from a new
    * ParameterFrame, joined to the class frame in a ChainedFrame when both exist. A class with
    * neither gets an EmptyObjectFrame.
    */
   private ClassObject createObject(Environment _env) throws ExpressionException {
     ObjectFrame newContext = null;
     if (frameBuilder != null)
        newContext = frameBuilder.getClassFrame(_env);
     if (paramIndex != null) {
        ParameterFrame pFrame = new ParameterFrame(paramIndex,_env);
        if (newContext != null)
          newContext = new ChainedFrame(newContext,pFrame);
        else
          newContext = pFrame;
        return new ClassObject(this,newContext,functionSet);
     }
     if (newContext == null) newContext = new EmptyObjectFrame(null);
     return new ClassObject(this,newContext,functionSet);
   }


   public String getName() { return name;}

   public Enumeration getMemberElements() {return members.elements();}


   /**
    * Counts instance members, not class-level definitions; ClassObject uses this count to list an
    * object's children.
    */
   public int getDefinitionCount() {return members.size();}

   public IndexExpression getDefinition(int i) {
      return (IndexExpression) members.elementAt(i);
   }


   public SymbolAccessor getClassFrame(Environment _env) throws ExpressionException {
      if (frameBuilder != null) return frameBuilder.getClassFrame(_env);
      return null;
   }


   public FunctionLookup getFunctions(Environment _env) throws ExpressionException{
     if (frameBuilder != null) return frameBuilder.getFunctions(_env);
     return null;
   }


   private void buildParameterIndex() {
      // A class without instance members gets no index, so its objects get no parameter frame.
      if (members.size() > 0)
        paramIndex = new ParameterIndex(members);
   }


   /**
    * Class-level functions come first in the composite, so a name defined through both addMethod
    * and defineMethod resolves to the addMethod version.
    */
   private void resolveFunctions(Environment _env) throws ExpressionException {
      FunctionLookup classFuncs = null;
      if (frameBuilder != null)
         classFuncs = frameBuilder.getFunctions(_env);
      if (classFuncs != null) {
         if (pendingFunctions != null)
           functionSet = new CompositeFunctionScope(classFuncs,pendingFunctions);
         else
           functionSet = classFuncs;
       } else
         functionSet = pendingFunctions;
   }

   private void initialize(Environment _env) throws ExpressionException {
      synchronized (this) {
          if (initialized) return;
          // A requested metaclass initializes the same frame builder, so the later
          // frameBuilder.initialize call returns at once.
          if (metaclass != null)
            metaclass.initialize(_env);
          if (initialized) return;
          resolveFunctions(_env);
          buildParameterIndex();
          if (frameBuilder != null)
             frameBuilder.initialize(_env);
          // Set last, so a failure here makes a later call try again with the pending methods.
          initialized = true;
          // The pending table is dropped because its methods are now reachable through
          // functionSet.
          pendingFunctions = null;
      }
   }

   public Enumeration getFunctionNames() {
     // Null when nothing was added through defineMethod; methods added through addMethod are never
     // listed here.
     if (functions == null) return null;
     return functions.elements();
   }

   public void addImplementedInterface(String _name) {
     if (interfaceNames == null)
        interfaceNames = new Vector();
     interfaceNames.addElement(_name);
   }


   /**
    * Stops at the first undeclared interface, and InterfaceChecker throws on the first mismatching
    * one. The name list is cleared only after all of them pass, so a failed run can be repeated,
    * while after a successful run later calls return at once.
    */
   public void verifyInterfaces(InterfaceRegistry _tb) throws InterfaceMismatchException, InterfaceNotDeclaredException {
      if (interfaceNames == null) return;
      int size = interfaceNames.size();
      for (int i=0;i < size; i++) {
        String _name = (String) interfaceNames.elementAt(i);
        InterfaceDefinition _def = _tb.getInterface(_name);
        if (_def == null)
          throw new InterfaceNotDeclaredException(this,_name);
        InterfaceChecker.checkInterfaces(this,_def);

        if (interfaces == null) interfaces = new Hashtable(7);
        interfaces.put(_name,_def);
      }
      interfaceNames = null;
   }


    /**
     * Despite the parameter name, this tests interface names: it is true only for interfaces
     * already confirmed by verifyInterfaces.
     */
    public boolean hasMember(String _memberName) {
      if (interfaces != null) {
        return interfaces.get(_memberName) != null;
      }
      return false;
    }
}
