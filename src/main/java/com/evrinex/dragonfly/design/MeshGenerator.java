/*
 * Builds 3D scene geometry from dff XML. buildScene deserializes the XML into a Floorplan, passes
 * it to DffSceneGraphBuilder and keeps the resulting Scene in a static field; generateMeshes
 * returns that scene's meshes. getLightPortals reads the kept scene, so it reflects the last
 * buildScene call that got past deserialization. A separate method assembles two hard-coded boxes
 * as meshes without any XML.
 */
package com.evrinex.dragonfly.design;

import com.evrinex.dragonfly.design.geometry.Face;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Normal;
import com.evrinex.dragonfly.design.geometry.Scene;
import com.evrinex.dragonfly.design.geometry.UV;
import com.evrinex.dragonfly.design.geometry.Vertex;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.framework.raas.data.ucd.LightPortal;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.List;

public final class MeshGenerator {
    
    /**
     * Shared by all callers and overwritten by each buildScene call that reaches the scene
     * builder; calls that return early leave the earlier scene in place.
     */
    private static Scene dffScene = null;
    
    // return the meshes of the scene built from the dff xml
    public static List<Mesh> generateMeshes(String inputDffXml) {
        
        // The result is taken from buildScene's return value, not read back from dffScene.
        Scene scene = buildScene(inputDffXml);
        // Null covers both empty XML and XML the Deserializer could not turn into a floor plan.
        if(scene == null)
            return null;
        return scene.getMeshes();        
    }
    
    // return the light portals of the last built scene
    public static List<LightPortal> getLightPortals() {
    	
    	// Null until some buildScene call has produced a scene.
    	if(dffScene == null)
            return null;
        return dffScene.getLightPortals();     
        
    }
    
    public static Scene buildScene(String inputDffXml) {
        
    	// Includes the roof by default.
    	return buildScene(inputDffXml, true);    	
    	
    }

    public static Scene buildScene(String inputDffXml, boolean withRoof) {
        if(StringUtil.isEmpty (inputDffXml)) {
            return null;
        }
       
        // Full deserialization with no skipped elements and no callback.
        Floorplan floorPlan = Deserializer.deserialize (inputDffXml);
        if (floorPlan == null) {
            return null;
        }
        DffSceneGraphBuilder sceneBuilder = new DffSceneGraphBuilder (floorPlan);
        // Stored before returning so getLightPortals can read the same scene later; withRoof is
        // passed straight to the builder.
        dffScene = sceneBuilder.buildSceneGraph(withRoof);
        
        return dffScene;
    }
    
    public static Point3D GetCenterOfTheScene() {
    	// A fixed point, independent of any built scene.
    	return new Point3D( 0.0, 0.0, 50.0);
    }
    
    // generate the meshes of two sample boxes
     public static List<Mesh> generateASampleBox() {
    	 
    	 // first cube
    	 
    	 Vertex v1 = new Vertex( 0.0, 0.0, 0.0 );
         Vertex v2 = new Vertex( 0.0, 100.0, 0.0 );
         Vertex v3 = new Vertex( 900.0, 0.0, 0.0 );
         Vertex v4 = new Vertex( 900.0, 100.0, 0.0 );
         Vertex v5 = new Vertex( 1000.0, 0.0, 100.0 );
         Vertex v6 = new Vertex( 1000.0, 100.0, 100.0 );
         Vertex v7 = new Vertex( 0.0, 0.0, 100.0 );
         Vertex v8 = new Vertex( 0.0, 100.0, 100.0 );
         
         // The four corners of the unit texture square, reused across all faces.
         UV uv1 = new UV( 0.0, 0.0 );
         UV uv2 = new UV( 0.0, 1.0 );
         UV uv3 = new UV( 1.0, 0.0 );
         UV uv4 = new UV( 1.0, 1.0 );        
        
         // Each side is two triangles sharing one normal, giving twelve faces; every face takes
         // three vertices, their matching UV corners and a face normal.
         Mesh mesh1 = new Mesh();         
         mesh1.setMaterialId( "red" );
         
         // One normal per axis direction, each shared by a pair of faces.
         Normal normal1 = new Normal( 0.0, 0.0, -1.0 );
         Normal normal2 = new Normal( 0.0, 0.0, 1.0 );
         Normal normal3 = new Normal( -1.0, 0.0, 0.0 );
         Normal normal4 = new Normal( 1.0, 0.0, 0.0 );
         Normal normal5 = new Normal( 0.0, -1.0, 0.0 );
         Normal normal6 = new Normal( 0.0, 1.0, 0.0 );
         
         mesh1.addFace( new Face( v1, v2, v3, uv1, uv2, uv3, normal1 ) );
         mesh1.addFace( new Face( v2, v4, v3, uv2, uv4, uv3, normal1 ) );
         
         mesh1.addFace( new Face( v5, v6, v7, uv1, uv2, uv3, normal2 ) );
         mesh1.addFace( new Face( v6, v8, v7, uv2, uv4, uv3, normal2 ) );
         
         mesh1.addFace( new Face( v1, v7, v2, uv1, uv3, uv2, normal3 ) );
         mesh1.addFace( new Face( v2, v7, v8, uv2, uv3, uv4, normal3 ) );
         
         mesh1.addFace( new Face( v3, v4, v5, uv1, uv2, uv3, normal4 ) );
         mesh1.addFace( new Face( v4, v6, v5, uv2, uv4, uv3, normal4 ) );         
         
         mesh1.addFace( new Face( v1, v3, v5, uv1, uv4, uv3, normal5 ) );
         mesh1.addFace( new Face( v1, v5, v7, uv1, uv3, uv2, normal5 ) );
         
         mesh1.addFace( new Face( v2, v6, v4, uv1, uv3, uv4, normal6 ) );
         mesh1.addFace( new Face( v2, v8, v6, uv1, uv2, uv3, normal6 ) );
         
         // The scene is only a container for the mesh list; it is not stored in dffScene, so
         // getLightPortals is unaffected.
         Scene scene = new Scene();
         scene.addMesh( mesh1 );
         
         // second cube
         
         v1 = new Vertex( 900.0, 0.0, 0.0 );
         v2 = new Vertex( 900.0, 100.0, 0.0 );
         v3 = new Vertex( 900.0, 0.0, -900.0 );
         v4 = new Vertex( 900.0, 100.0, -900.0 );
         v5 = new Vertex( 1000.0, 0.0, -900.0 );
         v6 = new Vertex( 1000.0, 100.0, -900.0 );
         v7 = new Vertex( 1000.0, 0.0, 100.0 );
         v8 = new Vertex( 1000.0, 100.0, 100.0 );
         
         uv1 = new UV( 0.0, 0.0 );
         uv2 = new UV( 0.0, 1.0 );
         uv3 = new UV( 1.0, 0.0 );
         uv4 = new UV( 1.0, 1.0 );        
        
         // Same material and the same face layout as the first mesh, with new vertex positions.
         Mesh mesh2 = new Mesh();         
         mesh2.setMaterialId( "red" );
         
         normal1 = new Normal( 0.0, 0.0, -1.0 );
         normal2 = new Normal( 0.0, 0.0, 1.0 );
         normal3 = new Normal( -1.0, 0.0, 0.0 );
         normal4 = new Normal( 1.0, 0.0, 0.0 );
         normal5 = new Normal( 0.0, -1.0, 0.0 );
         normal6 = new Normal( 0.0, 1.0, 0.0 );
         
         mesh2.addFace( new Face( v1, v2, v3, uv1, uv2, uv3, normal1 ) );
         mesh2.addFace( new Face( v2, v4, v3, uv2, uv4, uv3, normal1 ) );
         
         mesh2.addFace( new Face( v5, v6, v7, uv1, uv2, uv3, normal2 ) );
         mesh2.addFace( new Face( v6, v8, v7, uv2, uv4, uv3, normal2 ) );
         
         mesh2.addFace( new Face( v1, v7, v2, uv1, uv3, uv2, normal3 ) );
         mesh2.addFace( new Face( v2, v7, v8, uv2, uv3, uv4, normal3 ) );
         
         mesh2.addFace( new Face( v3, v4, v5, uv1, uv2, uv3, normal4 ) );
         mesh2.addFace( new Face( v4, v6, v5, uv2, uv4, uv3, normal4 ) );         
         
         mesh2.addFace( new Face( v1, v3, v5, uv1, uv4, uv3, normal5 ) );
         mesh2.addFace( new Face( v1, v5, v7, uv1, uv3, uv2, normal5 ) );
         
         mesh2.addFace( new Face( v2, v6, v4, uv1, uv3, uv4, normal6 ) );
         mesh2.addFace( new Face( v2, v8, v6, uv1, uv2, uv3, normal6 ) );
         
         scene.addMesh( mesh2 );
         
         return scene.getMeshes();
     }

 }
